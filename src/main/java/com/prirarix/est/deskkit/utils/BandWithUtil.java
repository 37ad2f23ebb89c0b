/*
 * Samples device-wide and per-uid traffic counters from TrafficStats in kilobytes and keeps the
 * latest sample in static fields, so each getBandWith call can measure the change since the one
 * before; getMemCpuUsage only delegates to it. UID selects which app's counters are read, so it
 * has to be set before sampling.
 */
package com.prirarix.est.deskkit.utils;

import android.net.TrafficStats;

public class BandWithUtil {

    public static int UID;
    //开机后总接收字节数
    private static long lastTotalRxBytes = 0;
    //开机后总发送字节数
    private static long lastTotalTxBytes = 0;
    //该进程的总接收字节数
    private static long lastAppTotalRxBytes = 0;
    //该进程的总发送字节数
    private static long lastAppTotalTxBytes = 0;

    /**
     * 获取带宽统计
     */
    public static void getMemCpuUsage() {
        getBandWith();
    }

    public static void getBandWith() {

        // Integer division truncates: 1500 bytes reads as 1 KB.
        long mRxBytes = TrafficStats.getTotalRxBytes() / 1024;    //换成KB
        long mTxBytes = TrafficStats.getTotalTxBytes() / 1024;
        long thisAppTotalRxBytes = TrafficStats.getUidRxBytes(UID) / 1024;    //返回值<0的话，说明不支持该种操作。
        long thisAppTotalTxBytes = TrafficStats.getUidTxBytes(UID) / 1024;

        // The first call only stores a baseline; later calls format app/total deltas, e.g. 40 KB
        // for the app out of 300 KB in total gives "    40/300".
        if (!isFirst()) {
            //与上次调用之间的增量
            String mAppRX = String.format("%6d/%d", thisAppTotalRxBytes - lastAppTotalRxBytes, mRxBytes - lastTotalRxBytes);
            String mAppTX = String.format("%6d/%d", thisAppTotalTxBytes - lastAppTotalTxBytes, mTxBytes - lastTotalTxBytes);
        }
        lastTotalRxBytes = mRxBytes;
        lastTotalTxBytes = mTxBytes;
        lastAppTotalRxBytes = thisAppTotalRxBytes;
        lastAppTotalTxBytes = thisAppTotalTxBytes;
    }

    /**
     * The stored device-wide receive count doubles as the first-call flag: zero means no sample
     * has been stored yet.
     */
    private static boolean isFirst() {
        return (lastTotalRxBytes == 0);
    }
}

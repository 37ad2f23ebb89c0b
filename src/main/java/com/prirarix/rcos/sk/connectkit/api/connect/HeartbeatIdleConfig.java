/*
 * Mutable idle (heartbeat) settings. The three idle times start at 0, which by the class rule
 * means no check, and idleTimes starts at DEFAULT_IDLE_TIMES, which is 3.
 */
package com.prirarix.rcos.sk.connectkit.api.connect;

/**
 * Description: 连接空闲(心跳)配置. 时间单位为毫秒, 按整秒生效, 0 表示不检测
 */
public class HeartbeatIdleConfig {

    /**
     * 默认连续读空闲次数上限, 超过后关闭连接
     */
    private static final int DEFAULT_IDLE_TIMES = 3;

    /**
     * 读空闲时间
     */
    private long readerIdleTime;

    /**
     * 写空闲时间
     */
    private long writeIdleTime;

    /**
     * 读写空闲时间
     */
    private long allIdleTime;

    /**
     * 连续读空闲次数上限
     */
    private int idleTimes = DEFAULT_IDLE_TIMES;

    public long getReaderIdleTime() {
        return readerIdleTime;
    }

    /**
     * This is the only idle time that has a setter; the other two can only be read here.
     */
    public void setReaderIdleTime(long readerIdleTime) {
        this.readerIdleTime = readerIdleTime;
    }

    public long getWriteIdleTime() {
        return writeIdleTime;
    }

    public long getAllIdleTime() {
        return allIdleTime;
    }

    public int getIdleTimes() {
        return idleTimes;
    }
}

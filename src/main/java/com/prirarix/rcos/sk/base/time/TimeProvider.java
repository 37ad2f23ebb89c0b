package com.prirarix.rcos.sk.base.time;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Description: 系统时间接口定义
 */
public interface TimeProvider {

    /**
     * 获取当前时间实例
     * @return 当前时间Date
     */
    Date currentDate();

    /**
     * 获取当前时间毫秒值
     * @return 当前时间
     */
    long currentTimeMillis();

    /**
     * 获取当前时间毫微秒值
     * @return 当前时间
     */
    long nanoTime();

    /**
     * 根据当前时间创建快照
     * @return 快照实例
     */
    TimeSnapshot newSnapshot();

    /**
     * 将指定时间转换为纳秒
     * @param timeout 超时时间
     * @param timeUnit 时间单位
     * @return 转化后的纳秒时间
     */
    long toNanos(long timeout, TimeUnit timeUnit);

    /**
     * 时间快照，描述某一个时间点的信息
     */
    interface TimeSnapshot {

        /**
         * 获取快照记录时刻的毫秒值
         * @return 毫秒值
         */
        long currentTimeMillis();

        /**
         * 获取快照记录时刻的纳秒值
         * @return 纳秒值
         */
        long nanoTime();
    }
}

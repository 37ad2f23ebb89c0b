package com.prirarix.rcos.sk.base.concurrent.delay;

import java.text.ParseException;
import java.util.concurrent.TimeUnit;

/**
 * Description: 用于创建各类TimeDelay的工厂
 */
public interface TimeDelayFactory {

    /**
     * 创建一个不可刷新的TimeDelay
     *
     * @param delayMills 延迟时间
     * @return TimeDelay
     */
    TimeDelay newImmutableTimeDelay(long delayMills);

    /**
     * 创建一个伴随时间变化的RefreshableTimeDelay,按照固定频率刷新
     *
     * @param initialDelayMills 初次执行的延迟时间
     * @param period            每次执行的周期
     * @param unit              delay timeUnit
     * @return RefreshableTimeDelay
     */
    RefreshableTimeDelay newFixRateDelay(long initialDelayMills, long period, TimeUnit unit);

    /**
     * 创建一个伴随时间变化的RefreshableTimeDelay,按照固定延迟时间刷新
     *
     * @param initialDelayMills 初次执行的延迟时间
     * @param delay             每次执行间的延迟时间
     * @param unit              delay timeUnit
     * @return RefreshableTimeDelay
     */
    RefreshableTimeDelay newFixedDelayDelay(long initialDelayMills, long delay, TimeUnit unit);

    /**
     * 创建一个依据cronExpression刷新的RefreshableTimeDelay
     *
     * @param cronExpression cron表达式
     * @return RefreshableTimeDelay
     * @throws ParseException ParseException
     */
    RefreshableTimeDelay newCronDelay(String cronExpression) throws ParseException;

}

/*
 * Common Delayed behaviour for time delays. Subclasses supply only an absolute scheduling point in
 * nanoseconds from getScheduleNanos. This class derives three things from it: the remaining delay
 * against timeProvider.nanoTime(), the expired check and the ordering used when two delays are
 * compared. The point is compared with nanoTime by subtraction, so it must come from the same
 * TimeProvider clock.
 */
package com.prirarix.rcos.sk.base.concurrent.delay.impl;

import com.prirarix.rcos.sk.base.algorithm.Signums;
import com.prirarix.rcos.sk.base.concurrent.delay.TimeDelay;
import com.prirarix.rcos.sk.base.time.TimeProvider;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

import org.springframework.util.Assert;

/**
 * Description: 时间延时器实现抽象类
 * 
 *
 */
abstract class AbstractTimeDelay implements TimeDelay {

    /**
     * Clock used for the remaining-delay calculation; subclasses also use it to compute their
     * scheduling points.
     */
    protected final TimeProvider timeProvider;

    /**
     * 线程池内部使用的构造函数，外部不应该访问
     * 
     * @param timeProvider 时间提供者实例，不能为null
     */
    AbstractTimeDelay(TimeProvider timeProvider) {
        Assert.notNull(timeProvider, "timeProvider is not null");
        this.timeProvider = timeProvider;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int compareTo(Delayed o) {
        // Only other AbstractTimeDelay instances can be compared; a null or foreign Delayed fails
        // these asserts with IllegalArgumentException.
        Assert.notNull(o, "o is not null");
        Assert.isInstanceOf(AbstractTimeDelay.class, o);

        AbstractTimeDelay that = (AbstractTimeDelay) o;
        // The two absolute scheduling points are handed to Signums.sign, so ordering depends only
        // on when each delay is due, not on the current time.
        return Signums.sign(this.getScheduleNanos(), that.getScheduleNanos());

    }

    /**
     * 获取延时任务的调度时间点
     * @return 纳秒数
     */
    protected abstract long getScheduleNanos();

    /**
     * {@inheritDoc}
     * @param unit 时间单位，不能为null
     * @return 剩余值
     */
    @Override
    public long getDelay(TimeUnit unit) {

        // The remaining time is point minus now in nanoseconds; TimeUnit.convert truncates, so
        // 1,500,000 ns left reads as 1 in MILLISECONDS and 500,000 ns reads as 0.
        Assert.notNull(unit, "unit is not null");

        // <=0,表示需执行任务
        return unit.convert(getScheduleNanos() - timeProvider.nanoTime(), TimeUnit.NANOSECONDS);
    }

    /**
     * 判断当前的延时任务的静止倒计时已经超时
     * @return <code>true</code> 表示延时时间到，即时间戳到达；
     *          <code>false</code> 表示任务还未超时
     */
    @Override
    public boolean isExpired() {
        // Checks in NANOSECONDS so truncation cannot hide a positive remainder: with 500,000 ns
        // left getDelay(MILLISECONDS) is 0, but this still returns false.
        return getDelay(TimeUnit.NANOSECONDS) <= 0;
    }

}

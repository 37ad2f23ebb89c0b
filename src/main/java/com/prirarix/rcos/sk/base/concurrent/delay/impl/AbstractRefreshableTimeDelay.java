/*
 * Base for delays whose scheduling point can move. The constructor fixes the first point as
 * timeProvider.nanoTime() plus the initial delay. refresh() replaces that point with a snapshot's
 * nanoTime plus whatever computeNextDelayNanos returns. Subclasses decide only the next gap, and
 * AbstractTimeDelay turns the stored point into getDelay, isExpired and queue ordering. A negative
 * gap ends the cycle and leaves the old point in place.
 */
package com.prirarix.rcos.sk.base.concurrent.delay.impl;

import com.prirarix.rcos.sk.base.concurrent.delay.RefreshableTimeDelay;
import com.prirarix.rcos.sk.base.time.TimeProvider;

import java.util.concurrent.TimeUnit;

import org.springframework.util.Assert;

/**
 * Description: 支持刷新的延时实现抽象类
 */
abstract class AbstractRefreshableTimeDelay extends AbstractTimeDelay implements RefreshableTimeDelay {

    /**
     * 延时任务的调度时间点，单位为纳秒
     */
    private long scheduleNanos;

    /**
     * 线程池内部使用的构造函数，外部不应该访问
     * 
     * @param timeProvider 时间提供者实例，不能为null
     * @param initDelayMills 首次延时毫秒数，不能小于0
     */
    AbstractRefreshableTimeDelay(TimeProvider timeProvider, long initDelayMills) {
        // The superclass rejects a null timeProvider before the nanoTime() call below uses it;
        // with initDelayMills 1500 the first point is that reading plus 1,500,000,000 ns.
        super(timeProvider);
        Assert.isTrue(initDelayMills >= 0, "initDelayMills >=0");

        // 当前纳秒时间加上首次延时对应的纳秒数，得到首次调度时间点
        scheduleNanos = timeProvider.nanoTime() + TimeUnit.MILLISECONDS.toNanos(initDelayMills);
    }

    @Override
    protected long getScheduleNanos() {
        return scheduleNanos;
    }

    /**
     * 刷新延时任务
     * 
     * @return true表示刷新成功；false表示不再刷新
     */
    @Override
    public final boolean refresh() {

        // The same snapshot object is passed to computeNextDelayNanos and used for the new point,
        // so both are based on it rather than on separate reads of timeProvider.
        TimeProvider.TimeSnapshot timeSnapshot = timeProvider.newSnapshot();

        // 根据time获取下一次延时
        long nextDelayNanos = computeNextDelayNanos(timeSnapshot);

        // On a negative value scheduleNanos keeps its previous value; zero is accepted and makes
        // the delay due at the snapshot time.
        if (nextDelayNanos < 0) {
            // 不再刷新
            return false;
        }

        // Example: snapshot nanoTime 5,000 and a next delay of 2,000 give a new point of 7,000.
        scheduleNanos = timeSnapshot.nanoTime() + nextDelayNanos;
        return true;
    }

    /**
     * 计算生成下一次的延迟值
     * 
     * @param timeSnapshot 计算时的当前时间快照
     * @return 下一次延时值，单位为纳秒，负数表示需终止刷新任务
     */
    protected abstract long computeNextDelayNanos(TimeProvider.TimeSnapshot timeSnapshot);
}

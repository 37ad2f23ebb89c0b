/*
 * Fixed-delay recurring delay. Every refresh returns the same gap, so the next point is measured
 * from the snapshot taken at refresh time rather than from the previous point. Because the gap is
 * always positive, refresh never stops this delay.
 */
package com.prirarix.rcos.sk.base.concurrent.delay.impl;

import com.prirarix.rcos.sk.base.time.TimeProvider;

import java.util.concurrent.TimeUnit;

import org.springframework.util.Assert;

/**
 * Description: 两次任务执行的间隔为固定值的周期性延时器
 * 
 *
 */
public class FixedDelayDelay extends AbstractRefreshableTimeDelay {

    /**
     * Gap in nanoseconds; for example, 200 ms is stored as 200,000,000.
     */
    private final long delayNanos;

    /**
     * 构造函数，初始化参数
     * 
     * @param timeProvider 时间提供者实例，不能为null
     * @param initDelayMills 首次延时毫秒数，不能小于0
     * @param delayMills 两次任务执行的间隔毫秒数，不能小于等于0
     */
    public FixedDelayDelay(TimeProvider timeProvider, long initDelayMills, long delayMills) {

        super(timeProvider, initDelayMills);

        // Runs after super(), so the initial delay is validated first; zero and negative gaps are
        // rejected with IllegalArgumentException.
        Assert.isTrue(delayMills > 0, "delayMills > 0");
        delayNanos = TimeUnit.MILLISECONDS.toNanos(delayMills);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected long computeNextDelayNanos(TimeProvider.TimeSnapshot timeSnapshot) {
        // Ignores the snapshot; the base class adds this constant to the snapshot's nanoTime.
        return delayNanos;
    }
}

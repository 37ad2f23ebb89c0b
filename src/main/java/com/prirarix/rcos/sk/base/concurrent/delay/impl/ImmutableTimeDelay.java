/*
 * One-shot delay whose scheduling point is fixed at construction as timeProvider.nanoTime() plus
 * the given milliseconds; having no refresh, it only counts down through the inherited getDelay
 * and isExpired.
 */
package com.prirarix.rcos.sk.base.concurrent.delay.impl;

import com.prirarix.rcos.sk.base.time.TimeProvider;

import java.util.concurrent.TimeUnit;

import org.springframework.util.Assert;

/**
 * Description: 不可变式延时器
 */
public class ImmutableTimeDelay extends AbstractTimeDelay {

    /**
     * Final, so the point cannot move; with delayMills 0 the delay is due as soon as the
     * provider's nanoTime reaches the construction reading.
     */
    private final long scheduleNanos;

    /**
     * 构造函数
     * 
     * @param timeProvider 时间提供者实例，不能为null
     * @param delayMills 首次延时毫秒数，不能小于0
     */
    public ImmutableTimeDelay(TimeProvider timeProvider, long delayMills) {
        super(timeProvider);
        // Zero is allowed; negative values throw IllegalArgumentException after the superclass has
        // checked the provider.
        Assert.isTrue(delayMills >= 0, "delayMills >= 0");

        // 当前纳秒时间加上延时对应的纳秒数，得到调度时间点
        scheduleNanos = timeProvider.nanoTime() + TimeUnit.MILLISECONDS.toNanos(delayMills);
    }

    @Override
    protected long getScheduleNanos() {
        return scheduleNanos;
    }
}

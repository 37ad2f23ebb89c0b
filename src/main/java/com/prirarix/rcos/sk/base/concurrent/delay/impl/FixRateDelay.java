/*
 * Fixed-rate recurring delay. Each refresh advances the previous scheduling point by whole periods
 * until it is no earlier than the snapshot time. Runs therefore keep their original phase, and
 * missed periods are skipped instead of run back to back. The returned gap is never negative, so
 * refresh never stops this delay.
 */
package com.prirarix.rcos.sk.base.concurrent.delay.impl;

import com.prirarix.rcos.sk.base.time.TimeProvider;

import java.util.concurrent.TimeUnit;

import org.springframework.util.Assert;

/**
 * Description: 固定频率的周期性延时器
 * 
 *
 */
public class FixRateDelay extends AbstractRefreshableTimeDelay {

    /**
     * Period converted once to nanoseconds so it can be added directly to nanoTime-based points.
     */
    private final long periodNanos;

    /**
     * 构造函数，初始化参数
     * 
     * @param timeProvider 时间提供者实例，不能为null
     * @param initDelayMills 首次延时毫秒数，不能小于0
     * @param periodMills 两次任务执行的间隔毫秒数，不能小于等于0
     */
    public FixRateDelay(TimeProvider timeProvider, long initDelayMills, long periodMills) {
        super(timeProvider, initDelayMills);

        // Checked after super(), so a negative initial delay is reported before a non-positive
        // period; a zero period would keep the loop below from advancing.
        Assert.isTrue(periodMills > 0, "periodMills > 0");
        periodNanos = TimeUnit.MILLISECONDS.toNanos(periodMills);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected long computeNextDelayNanos(TimeProvider.TimeSnapshot timeSnapshot) {

        // Starts from the point of the run just due, not from the snapshot, which is what keeps
        // the fixed rate.
        long currentDelay = super.getScheduleNanos();
        long delay = periodNanos;

        // 按固定周期向后推移调度时间点，直到不早于当前时间
        for (;;) {
            currentDelay += delay;
            // Example: point 100, period 30 and snapshot 175 step through 130 and 160 to 190; a
            // snapshot of exactly 160 stops at 160.
            if (currentDelay >= timeSnapshot.nanoTime()) {
                break;
            }
        }

        // Returns 15 for the example above, and the base class adds it to 175 to get 190 again.
        return currentDelay - timeSnapshot.nanoTime();
    }
}

/*
 * Default TimeProvider backed by the system clocks. Wall-clock time comes from
 * System.currentTimeMillis and new Date(), elapsed time from System.nanoTime, and newSnapshot
 * freezes both readings.
 */
package com.prirarix.rcos.sk.base.time;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.springframework.util.Assert;

/**
 * Description: 默认的系统时间工厂，对System.currentTimeMllis与System.nanoTime封装
 */
class DefaultTimeProvider implements TimeProvider {

    /**
     * Captured once when the class is initialised, so nanoTime counts nanoseconds since then and
     * is meaningful only as a difference, not as a date.
     */
    private static final long BASE = System.nanoTime();

    @Override
    public long nanoTime() {
        return System.nanoTime() - BASE;
    }

    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    @Override
    public Date currentDate() {
        return new Date();
    }

    @Override
    public long toNanos(long duration, TimeUnit timeUnit) {
        Assert.notNull(timeUnit, "unit is not null");
        // TimeUnit.toNanos saturates at Long.MAX_VALUE or Long.MIN_VALUE instead of overflowing.
        return timeUnit.toNanos(duration);
    }

    @Override
    public TimeSnapshot newSnapshot() {
        return new DefaultTimeSnapshot(this);
    }
}

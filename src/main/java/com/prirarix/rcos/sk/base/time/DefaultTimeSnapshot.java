/*
 * Immutable record of one moment, read once from a TimeProvider at construction and returned
 * unchanged by both getters.
 */
package com.prirarix.rcos.sk.base.time;

import org.springframework.util.Assert;

/**
 * Description: 默认的时间快照，创建时记录时间提供者的纳秒值与毫秒值
 */
class DefaultTimeSnapshot implements TimeProvider.TimeSnapshot {

    private final long nano;

    private final long mills;

    DefaultTimeSnapshot(TimeProvider timeProvider) {
        Assert.notNull(timeProvider, "provider is not null");
        // The two readings are taken one after the other, so they can differ by the time between
        // the calls.
        nano = timeProvider.nanoTime();
        mills = timeProvider.currentTimeMillis();
    }

    @Override
    public long nanoTime() {
        return nano;
    }

    @Override
    public long currentTimeMillis() {
        return mills;
    }
}

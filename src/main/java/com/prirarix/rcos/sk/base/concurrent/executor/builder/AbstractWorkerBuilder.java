/*
 * Holds the delay shared by worker builders. Each schedule method stores a TimeDelay made by the
 * injected factory and returns this same object as the final builder. A later schedule call
 * therefore replaces the earlier delay, and build sees whichever was stored last.
 */
package com.prirarix.rcos.sk.base.concurrent.executor.builder;

import com.prirarix.rcos.sk.base.concurrent.delay.TimeDelay;
import com.prirarix.rcos.sk.base.concurrent.delay.TimeDelayFactory;

import java.util.concurrent.TimeUnit;

import org.springframework.util.Assert;

/**
 * Description: Worker构造器抽象实现类
 *
 * @param <T> 返回值
 */
abstract class AbstractWorkerBuilder<T> implements WorkerBuilder<T>, WorkerBuilder.FinalBuilder<T> {

    /**
     * 时间延时
     */
    protected TimeDelay timeDelay;

    /**
     * 时间延时工厂
     */
    protected final TimeDelayFactory timeDelayFactory;

    /**
     * 构造函数
     *
     * @param timeDelayFactory 时间延时工厂
     */
    AbstractWorkerBuilder(TimeDelayFactory timeDelayFactory) {
        Assert.notNull(timeDelayFactory, "timeDelayFactory is not null");

        this.timeDelayFactory = timeDelayFactory;
    }

    @Override
    public WorkerBuilder.FinalBuilder<T> schedule(long delay, TimeUnit unit) {
        Assert.notNull(unit, "unit is not null");

        // The delay is converted to milliseconds first. For example, schedule(2, SECONDS) stores
        // an immutable delay of 2000 ms, and TimeUnit.toMillis saturates at Long.MAX_VALUE instead
        // of overflowing.
        this.timeDelay = timeDelayFactory.newImmutableTimeDelay(unit.toMillis(delay));

        return this;
    }

    @Override
    public WorkerBuilder.FinalBuilder<T> scheduleImmediately() {

        this.timeDelay = timeDelayFactory.newImmutableTimeDelay(0L);

        return this;
    }
}

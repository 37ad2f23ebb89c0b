/*
 * Runnable version of the transmitting wrapper. TtlRunnable.get captures TransmittableThreadLocal
 * values when the wrapper is constructed, and run restores them around the inner runnable.
 */
package com.prirarix.rcos.sk.base.concurrent.executor.builder;

import com.alibaba.ttl.TtlRunnable;
import com.prirarix.rcos.sk.base.concurrent.wrapper.RunnableWrapper;

import org.springframework.util.Assert;

/**
 * Description: ThreadLocal Transimitter
 *
 * @see com.alibaba.ttl.TtlRunnable
 * @see com.alibaba.ttl.TransmittableThreadLocal
 */
class TtlTransimitterRunnableWrapper implements Runnable, RunnableWrapper {

    private final Runnable run;

    /**
     * 构造函数
     *
     * @param run 内部Runnable
     */
    TtlTransimitterRunnableWrapper(Runnable run) {
        Assert.notNull(run, "run is not null");

        this.run = TtlRunnable.get(run);
    }

    @Override
    public Runnable unwrap() {
        // Returns the runnable the caller supplied, not the TtlRunnable layer around it.
        return TtlRunnable.unwrap(run);
    }

    @Override
    public void run() {

        run.run();
    }
}

/*
 * Wraps Runnables and Callables in the TTL transmitting wrappers, so transmittable thread-local
 * values are captured when decorate is called and restored when the task runs.
 */
package com.prirarix.rcos.sk.base.concurrent.executor.builder;

import java.util.concurrent.Callable;

/**
 * Description: Ttl context，传递到新的上下文中，使上下文管理的数据能够共享
 *
 * @see com.alibaba.ttl.TransmittableThreadLocal
 * @see com.alibaba.ttl.TtlRunnable
 * @see com.alibaba.ttl.TtlCallable
 */
class TtlTransmitterRunnableCallableDecorator extends AbstractRunnableCallableDecorator {

    @Override
    protected Runnable doDecorate(Runnable runnable) {

        return new TtlTransimitterRunnableWrapper(runnable);
    }

    @Override
    protected <V> Callable<V> doDecorate(Callable<V> callable) {
        return new TtlTransimitCallableWrapper<>(callable);
    }
}

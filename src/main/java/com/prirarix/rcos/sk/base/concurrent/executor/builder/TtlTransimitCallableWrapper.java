/*
 * Wraps a callable with TtlCallable, which captures the current TransmittableThreadLocal values
 * and restores them in the running thread around each call.
 */
package com.prirarix.rcos.sk.base.concurrent.executor.builder;

import com.alibaba.ttl.TtlCallable;
import com.prirarix.rcos.sk.base.concurrent.wrapper.CallableWrapper;

import java.util.concurrent.Callable;

import org.springframework.util.Assert;

/**
 * Description: ThreadLocal Transimitter
 *
 * @param <V> 返回值
 * @see com.alibaba.ttl.TtlCallable
 * @see com.alibaba.ttl.TransmittableThreadLocal
 */
class TtlTransimitCallableWrapper<V> implements Callable<V>, CallableWrapper<V> {

    private final Callable<V> call;

    /**
     * 构造函数
     *
     * @param call 内部callable
     */
    TtlTransimitCallableWrapper(Callable<V> call) {
        Assert.notNull(call, "call is not null");

        // The capture happens here in the constructor, so the values come from the thread that
        // builds this wrapper, not the thread that later runs it.
        this.call = TtlCallable.get(call);
    }

    @Override
    public Callable<V> unwrap() {
        // TtlCallable.unwrap strips the TTL layer, so callers get back the original callable
        // passed to the constructor.
        return TtlCallable.unwrap(call);
    }

    @Override
    public V call() throws Exception {

        return call.call();
    }
}

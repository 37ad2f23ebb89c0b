/*
 * Lets a callable be passed where a Runnable is expected and recovered later with unwrap; calling
 * run directly always throws UnsupportedOperationException.
 */
package com.prirarix.rcos.sk.base.concurrent.wrapper;

import java.util.concurrent.Callable;

import org.springframework.util.Assert;

public class RunnableWrapCallableWrapper<V> implements CallableWrapper<V>, Runnable {

    private final Callable<V> call;

    public RunnableWrapCallableWrapper(Callable<V> call) {
        Assert.notNull(call, "call is not null");
        this.call = call;
    }

    @Override
    public void run() {
        throw new UnsupportedOperationException("不支持此方法");
    }

    @Override
    public Callable<V> unwrap() {
        return call;
    }
}

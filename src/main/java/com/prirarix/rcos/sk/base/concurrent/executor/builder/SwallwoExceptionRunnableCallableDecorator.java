/*
 * Wraps Runnables in SwallowExceptionRunnable but returns Callables unchanged, so only the
 * Runnable path is affected.
 */
package com.prirarix.rcos.sk.base.concurrent.executor.builder;

import com.prirarix.rcos.sk.base.concurrent.wrapper.SwallowExceptionRunnable;

import java.util.concurrent.Callable;

/**
 * Description: 吞噬异常的装饰器
 */
class SwallwoExceptionRunnableCallableDecorator extends AbstractRunnableCallableDecorator {

    @Override
    protected Runnable doDecorate(Runnable runnable) {

        return new SwallowExceptionRunnable(runnable);
    }

    @Override
    protected <V> Callable<V> doDecorate(Callable<V> callable) {
        // The callable is returned as is, so any exception it throws is left as it is.
        return callable;
    }
}

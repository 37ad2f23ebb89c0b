/*
 * Wraps each Runnable or Callable in its TtlNew wrapper, so ImplicitArgumentHolder is initialised
 * before the task runs and cleared after it finishes.
 */
package com.prirarix.rcos.sk.base.concurrent.executor.builder;

import java.util.concurrent.Callable;

/**
 * Description: Ttl context，执行任务前创建新的上下文
 */
class TtlNewRunnableCallableDecorator extends AbstractRunnableCallableDecorator {

    @Override
    protected Runnable doDecorate(Runnable runnable) {

        return new TtlNewRunnableWrapper(runnable);
    }

    @Override
    protected <V> Callable<V> doDecorate(Callable<V> callable) {
        return new TtlNewCallableWrapper<>(callable);
    }
}

/*
 * Wraps each Runnable or Callable in a NamedRunnable or NamedCallable whose name comes from a
 * ThreadStartLocationSupplier, which inspects the current thread's stack.
 */
package com.prirarix.rcos.sk.base.concurrent.executor.builder;

import com.prirarix.rcos.sk.base.concurrent.wrapper.NamedCallable;
import com.prirarix.rcos.sk.base.concurrent.wrapper.NamedRunnable;
import com.prirarix.rcos.sk.base.concurrent.wrapper.ThreadNameSupplier;

import java.util.concurrent.Callable;

/**
 * Description: 添加线程启动位置信息装饰器，涉及获取当前线程栈
 */
class AddThreadStartLocationDecorator extends AbstractRunnableCallableDecorator {

    /**
     * One supplier instance serves every task this decorator wraps; it has no instance state.
     */
    private final ThreadNameSupplier threadNameSupplier = new ThreadStartLocationSupplier();

    @Override
    protected Runnable doDecorate(Runnable runnable) {

        return new NamedRunnable(runnable, threadNameSupplier);
    }

    @Override
    protected <V> Callable<V> doDecorate(Callable<V> callable) {
        return new NamedCallable<>(callable, threadNameSupplier);
    }
}

/*
 * Base class for decorators. The two final decorate methods assert that the task is non-null and
 * then pass it to the matching abstract doDecorate overload, so every subclass gets the null check
 * and none can bypass it.
 */
package com.prirarix.rcos.sk.base.concurrent.executor.builder;

import com.prirarix.rcos.sk.base.concurrent.decorator.RunnableCallableDecorator;

import java.util.concurrent.Callable;

import org.springframework.util.Assert;

/**
 * Description: 装饰器抽象实现类
 */
abstract class AbstractRunnableCallableDecorator implements RunnableCallableDecorator {

    @Override
    public final <V> Callable<V> decorate(Callable<V> callable) {
        Assert.notNull(callable, "callable is not null");

        return doDecorate(callable);
    }

    /**
     * A null Runnable fails here with Spring's IllegalArgumentException before any subclass code
     * runs.
     */
    @Override
    public final Runnable decorate(Runnable runnable) {
        Assert.notNull(runnable, "command is not null");

        return doDecorate(runnable);
    }

    /**
     * 对Runnable进行装饰
     *
     * @param runnable 待装饰的线程
     * @return 装饰后的Runnable
     */
    protected abstract Runnable doDecorate(Runnable runnable);

    /**
     * 对Callable进行装饰
     *
     * @param callable 待装饰的Callable
     * @param <V> 返回值
     * @return 装饰后的Callable
     */
    protected abstract <V> Callable<V> doDecorate(Callable<V> callable);
}

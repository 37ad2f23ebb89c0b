/*
 * Wraps each submitted task in a decorator chain built once from the thread executor config, then
 * hands the decorated task to a builder. The builder also receives the shared time delay factory
 * and worker dispatcher. Runnable tasks go to a runnable builder, with or without a fixed result
 * value, and Callable tasks go to a callable builder. The factory keeps no per-task state, so one
 * instance can serve every submission of the pool.
 */
package com.prirarix.rcos.sk.base.concurrent.executor.builder;

import com.prirarix.rcos.sk.base.concurrent.ThreadExecutorConfig;
import com.prirarix.rcos.sk.base.concurrent.decorator.RunnableCallableDecorator;
import com.prirarix.rcos.sk.base.concurrent.delay.TimeDelayFactory;
import com.prirarix.rcos.sk.base.concurrent.executor.dispatcher.WorkerDispatcher;

import java.util.concurrent.Callable;

import org.springframework.lang.Nullable;
import org.springframework.util.Assert;

/**
 * Description: 任务构建器工厂类，用于构建相关配置参数
 */
public class WorkerBuilderFactory {

    /**
     * Built once in the constructor; whether it adds the thread start location depends on the
     * config's isAddStartLocation flag.
     */
    private final RunnableCallableDecorator decorator;

    private final WorkerDispatcher workerDispatcher;

    private final TimeDelayFactory timeDelayFactory;

    public WorkerBuilderFactory(TimeDelayFactory timeDelayFactory,
            ThreadExecutorConfig config,
            WorkerDispatcher workerDispatcher) {
        Assert.notNull(timeDelayFactory, "timeDelayFactory is not null");
        Assert.notNull(config, "config is not null");
        Assert.notNull(workerDispatcher, "workerDispatcher is not null");

        this.decorator = WorkerDecoratorBuilder.buildDecorator(config);
        this.workerDispatcher = workerDispatcher;
        this.timeDelayFactory = timeDelayFactory;
    }

    /**
     * 指定任务对象，构建相关参数
     *
     * @param runnable 任务对象
     * @param <V> 任务返回值类型
     * @return 构建具体类型配置参数
     */
    public <V> WorkerBuilder<V> newBuilder(Runnable runnable) {
        Assert.notNull(runnable, "runnable is not null");

        // Decoration happens here, before the builder exists, so the builder only receives the
        // decorated task.
        Runnable decoratedRunnable = decorator.decorate(runnable);
        return new RunnableWorkerBuilder<>(timeDelayFactory, workerDispatcher,
                decoratedRunnable);
    }

    /**
     * 指定任务对象，构建相关参数
     *
     * @param callable 任务对象
     * @param <V> 任务返回值类型
     * @return 构建具体类型配置参数
     */
    @SuppressWarnings("unchecked")
    public <V> WorkerBuilder<V> newBuilder(Callable<V> callable) {
        Assert.notNull(callable, "callable is not null");

        Callable decoratedCallable = decorator.decorate(callable);
        return new CallableWorkerBuilder<>(timeDelayFactory, workerDispatcher,
                decoratedCallable);
    }

    /**
     * 指定任务对象，构建相关参数
     *
     * @param runnable 任务对象
     * @param result 任务最终返回信息
     * @param <V> 任务返回值类型
     * @return 构建具体类型配置参数
     */
    public <V> WorkerBuilder<V> newBuilder(Runnable runnable, @Nullable V result) {
        Assert.notNull(runnable, "callable is not null");

        Runnable decoratedRunnable = decorator.decorate(runnable);
        // The result value may be null; it is passed to the builder alongside the decorated
        // runnable.
        return new RunnableWorkerBuilder<>(timeDelayFactory, workerDispatcher,
                decoratedRunnable, result);
    }
}

/*
 * Turns one submitted Callable into a run-once Worker. build decorates the callable with the
 * run-once decorator, wraps it in a CallableScheduledFutureTask, and hands that task and the
 * stored delay to WorkerFactory.newRunOnceOnlyWorker. Only the inherited one-shot delays, schedule
 * and scheduleImmediately, are accepted; every periodic scheduling method throws.
 */
package com.prirarix.rcos.sk.base.concurrent.executor.builder;

import com.prirarix.rcos.sk.base.concurrent.decorator.CallableDecorator;
import com.prirarix.rcos.sk.base.concurrent.delay.TimeDelayFactory;
import com.prirarix.rcos.sk.base.concurrent.executor.dispatcher.WorkerDispatcher;
import com.prirarix.rcos.sk.base.concurrent.executor.future.CallableScheduledFutureTask;
import com.prirarix.rcos.sk.base.concurrent.executor.worker.Worker;
import com.prirarix.rcos.sk.base.concurrent.executor.worker.WorkerFactory;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.springframework.util.Assert;

/**
 * Description: Callable Worker构建器
 *
 * @param <T> 返回值
 */
class CallableWorkerBuilder<T> extends AbstractWorkerBuilder<T> {

    private final Callable<T> callable;

    private final WorkerDispatcher workerDispatcher;

    /**
     * 构造函数
     *
     * @param timeDelayFactory time delay工厂
     * @param workerDispatcher worker 派发器
     * @param callable 用户提交的callable
     */
    CallableWorkerBuilder(TimeDelayFactory timeDelayFactory, WorkerDispatcher workerDispatcher, Callable<T> callable) {
        super(timeDelayFactory);

        Assert.notNull(workerDispatcher, "workerDispatcher is not null");
        Assert.notNull(callable, "callable is not null");

        this.callable = callable;
        this.workerDispatcher = workerDispatcher;
    }

    @Override
    public Worker<T> build() {
        // Decoration happens inside build and starts from the original callable each time, so
        // calling build twice does not stack wrappers from the earlier build.
        Callable<T> finalCallable = newCallableDecorator().decorate(callable);

        CallableScheduledFutureTask<T> task = new CallableScheduledFutureTask<>(finalCallable);

        return WorkerFactory.newRunOnceOnlyWorker(workerDispatcher, task, timeDelay);
    }

    @Override
    public WorkerBuilder.FinalBuilder<T> scheduleAtFixedRate(long initialDelay, long period, TimeUnit unit) {
        // A callable produces a single result, so this method and the fixed-delay and cron
        // variants below all throw UnsupportedOperationException before any delay is stored.
        throw new UnsupportedOperationException("callable不支持周期性调度");
    }

    @Override
    public WorkerBuilder.FinalBuilder<T> scheduleWithFixedDelay(long initialDelay, long delay, TimeUnit unit) {
        throw new UnsupportedOperationException("callable不支持周期性调度");
    }

    @Override
    public WorkerBuilder.FinalBuilder<T> scheduleWithCron(String cronExpression) {
        throw new UnsupportedOperationException("callable不支持周期性调度");
    }

    /**
     * 创建装饰者
     *
     * @return 装饰者
     */
    private CallableDecorator newCallableDecorator() {
        // Uses the same run-once decorator that RunnableWorkerBuilder picks for non-periodic
        // runnables.
        return WorkerDecoratorBuilder.buildRunOnceTaskDecorator();
    }
}

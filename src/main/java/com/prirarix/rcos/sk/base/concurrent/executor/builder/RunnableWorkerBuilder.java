/*
 * Turns one submitted Runnable, plus an optional result value, into a Worker that runs either once
 * or repeatedly. The schedule methods only store a TimeDelay; build then checks its type. A
 * RefreshableTimeDelay marks the task as periodic, which selects the schedule decorator, a
 * RunnableScheduledFutureTask created with true, and WorkerFactory.newRunPeriodicWorker. Any other
 * delay gets the run-once decorator, a task created with false, and newRunOnceOnlyWorker. Calling
 * scheduleAtFixedRate, scheduleWithFixedDelay or scheduleWithCron therefore decides the worker
 * type, assuming the factory returns a refreshable delay for them.
 */
package com.prirarix.rcos.sk.base.concurrent.executor.builder;

import com.prirarix.rcos.sk.base.concurrent.decorator.RunnableDecorator;
import com.prirarix.rcos.sk.base.concurrent.delay.RefreshableTimeDelay;
import com.prirarix.rcos.sk.base.concurrent.delay.TimeDelayFactory;
import com.prirarix.rcos.sk.base.concurrent.executor.dispatcher.WorkerDispatcher;
import com.prirarix.rcos.sk.base.concurrent.executor.future.RunnableScheduledFutureTask;
import com.prirarix.rcos.sk.base.concurrent.executor.worker.Worker;
import com.prirarix.rcos.sk.base.concurrent.executor.worker.WorkerFactory;

import java.text.ParseException;
import java.util.concurrent.TimeUnit;

import org.springframework.lang.Nullable;
import org.springframework.util.Assert;

/**
 * Description: Runnable Worker构建器
 *
 * @param <T> 返回值
 */
class RunnableWorkerBuilder<T> extends AbstractWorkerBuilder<T> {

    private final WorkerDispatcher workerDispatcher;

    private final Runnable runnable;

    /**
     * Passed to RunnableScheduledFutureTask as the task's result value; it is null when the
     * three-argument constructor is used.
     */
    private final T result;

    /**
     * 构造函数
     *
     * @param timeDelayFactory time delay工厂
     * @param workerDispatcher worker 派发器
     * @param runnable 用户提交的runnable
     */
    RunnableWorkerBuilder(TimeDelayFactory timeDelayFactory, WorkerDispatcher workerDispatcher, Runnable runnable) {
        this(timeDelayFactory, workerDispatcher, runnable, null);
    }

    /**
     * 构造函数
     *
     * @param timeDelayFactory time delay工厂
     * @param workerDispatcher worker 派发器
     * @param runnable 用户提交的runnable
     * @param result 线程返回值
     */
    RunnableWorkerBuilder(TimeDelayFactory timeDelayFactory, WorkerDispatcher workerDispatcher, Runnable runnable,
                          @Nullable T result) {
        super(timeDelayFactory);

        Assert.notNull(runnable, "runnable is not null");
        Assert.notNull(workerDispatcher, "workerDispatcher is not null");

        this.workerDispatcher = workerDispatcher;
        this.runnable = runnable;
        this.result = result;
    }

    @Override
    public WorkerBuilder.FinalBuilder<T> scheduleAtFixedRate(long initialDelay, long period, TimeUnit unit) {
        // A zero initial delay is allowed, but a zero or negative period is rejected;
        // scheduleWithFixedDelay applies the same checks to its delay.
        Assert.isTrue(initialDelay >= 0, "initialDelay >= 0");
        Assert.isTrue(period > 0, "period > 0");
        Assert.notNull(unit, "unit is not null");

        // The values stay in the caller's unit. Unlike schedule, this class does not convert them
        // to milliseconds.
        this.timeDelay = timeDelayFactory.newFixRateDelay(initialDelay, period, unit);

        return this;
    }

    @Override
    public WorkerBuilder.FinalBuilder<T> scheduleWithFixedDelay(long initialDelay, long delay, TimeUnit unit) {
        Assert.isTrue(initialDelay >= 0, "initialDelay >= 0");
        Assert.isTrue(delay > 0, "delay > 0");
        Assert.notNull(unit, "unit is not null");

        this.timeDelay = timeDelayFactory.newFixedDelayDelay(initialDelay, delay, unit);

        return this;
    }

    @Override
    public WorkerBuilder.FinalBuilder<T> scheduleWithCron(String cronExpression) throws ParseException {
        // hasText rejects null, empty and whitespace-only expressions before the factory parses
        // them. A ParseException from the factory propagates and leaves the previously stored
        // delay in place, because the assignment never happens.
        Assert.hasText(cronExpression, "cronExpression is not empty");

        this.timeDelay = timeDelayFactory.newCronDelay(cronExpression);

        return this;
    }

    @Override
    public Worker<T> build() {
        Runnable finalRunnable = newRunnableDecorator().decorate(this.runnable);

        if (isPeriodic()) {
            // This branch and newRunnableDecorator both call isPeriodic on the same field, so the
            // decorator choice always matches the task and worker type chosen here.
            RunnableScheduledFutureTask<T> task =
                    new RunnableScheduledFutureTask<>(finalRunnable, this.result, true);

            // The cast cannot fail because isPeriodic has just confirmed the type.
            RefreshableTimeDelay delay = (RefreshableTimeDelay) this.timeDelay;

            return WorkerFactory.newRunPeriodicWorker(workerDispatcher, task, delay);
        }

        RunnableScheduledFutureTask<T> task =
                new RunnableScheduledFutureTask<>(finalRunnable, this.result, false);

        return WorkerFactory.newRunOnceOnlyWorker(workerDispatcher, task, this.timeDelay);
    }

    /**
     * 创建装饰者
     *
     * @return 装饰者
     */
    private RunnableDecorator newRunnableDecorator() {
        if (isPeriodic()) {
            return WorkerDecoratorBuilder.buildScheduleTaskDecorator();
        }

        return WorkerDecoratorBuilder.buildRunOnceTaskDecorator();
    }

    /**
     * 是否是周期性任务
     *
     * @return 是否是周期性任务
     */
    private boolean isPeriodic() {
        // If no schedule method was called, timeDelay is null, which is not an instance of
        // RefreshableTimeDelay, so such a builder is treated as run-once.
        return this.timeDelay instanceof RefreshableTimeDelay;
    }
}

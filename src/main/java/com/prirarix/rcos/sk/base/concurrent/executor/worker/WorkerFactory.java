package com.prirarix.rcos.sk.base.concurrent.executor.worker;

import com.prirarix.rcos.sk.base.concurrent.delay.RefreshableTimeDelay;
import com.prirarix.rcos.sk.base.concurrent.delay.TimeDelay;
import com.prirarix.rcos.sk.base.concurrent.executor.dispatcher.WorkerDispatcher;
import com.prirarix.rcos.sk.base.concurrent.executor.future.AbstractFutureTask;
import com.prirarix.rcos.sk.base.concurrent.executor.future.RunnableScheduledFutureTask;

import org.springframework.util.Assert;

/**
 * Description: 工作者工厂<br>
 */
public class WorkerFactory {
    /**
     * Static factory only; never instantiated.
     */
    private WorkerFactory() {

    }

    /**
     * Description: 静态方法，构建单次执行工作者<br>
     *
     * @param workerDispatcher 任务调度器
     * @param futureTask 期望任务
     * @param timeDelay 延时
     * @param <T> 泛型
     * @return {@link Worker} 工作者
     */
    public static <T> Worker<T> newRunOnceOnlyWorker(WorkerDispatcher workerDispatcher, AbstractFutureTask<T> futureTask, TimeDelay timeDelay) {
        // Fails fast with IllegalArgumentException before construction. The constructors repeat
        // these checks.
        Assert.notNull(futureTask, "futureTask is not null");
        Assert.notNull(timeDelay, "timeDelay is not null");
        Assert.notNull(workerDispatcher, "workerDispatcher is not null");
        return new RunOnceOnlyWorker<>(workerDispatcher, futureTask, timeDelay);
    }

    /**
     * Description: 静态方法，构建周期执行工作者<br>
     *
     * @param workerDispatcher 任务调度器
     * @param futureTask 期望任务
     * @param refreshableTimeDelay 延时
     * @param <T> 泛型
     * @return {@link Worker} 工作者
     */
    public static <T> Worker<T> newRunPeriodicWorker(WorkerDispatcher workerDispatcher, RunnableScheduledFutureTask<T> futureTask,
            RefreshableTimeDelay refreshableTimeDelay) {
        Assert.notNull(futureTask, "futureTask is not null");
        Assert.notNull(refreshableTimeDelay, "refreshableTimeDelay is not null");
        Assert.notNull(workerDispatcher, "workerDispatcher is not null");
        // The constructor also requires futureTask.isPeriodic(), or it throws
        // IllegalArgumentException.
        return new RunPeriodicWorker<>(workerDispatcher, futureTask, refreshableTimeDelay);
    }
}

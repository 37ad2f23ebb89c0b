/*
 * Turns the run-once worker into a repeating one by overriding the rescheduling hook that run
 * calls after each execution. After a run, the worker stops if the unwrapped task reports itself
 * terminated or the task was cancelled. Otherwise it refreshes the delay, and it cancels itself if
 * the refresh fails. Then it puts itself back into the dispatcher, retrying on interrupts while
 * the dispatcher is running.
 */
package com.prirarix.rcos.sk.base.concurrent.executor.worker;

import com.prirarix.rcos.sk.base.concurrent.able.FalseTerminatableImpl;
import com.prirarix.rcos.sk.base.concurrent.able.Refreshable;
import com.prirarix.rcos.sk.base.concurrent.able.Terminable;
import com.prirarix.rcos.sk.base.concurrent.delay.RefreshableTimeDelay;
import com.prirarix.rcos.sk.base.concurrent.executor.dispatcher.WorkerDispatcher;
import com.prirarix.rcos.sk.base.concurrent.executor.future.RunnableScheduledFutureTask;
import com.prirarix.rcos.sk.base.concurrent.logger.ConcurrentLogger;
import com.prirarix.rcos.sk.base.concurrent.util.UnWrapUtil;

import java.util.concurrent.FutureTask;

import org.springframework.util.Assert;

/**
 * Description: 周期执行的工作者<br>
 *
 * @param <V> 泛型
 */
class RunPeriodicWorker<V> extends RunOnceOnlyWorker<V> {

    private final Terminable nativeTerminable;

    /**
     * This is the same task object that was passed to the super constructor, kept here so the
     * retry loop can check cancellation.
     */
    private final FutureTask<V> futureTask;

    /**
     * This is the same object the base class uses as its delay, so refreshing it changes when this
     * worker is due next.
     */
    private final Refreshable refreshable;

    /**
     * Description: 构造方法，传递任务调度器、期望任务和延时<br>
     *
     * @param workerDispatcher 任务调度器
     * @param futureTask 期望任务
     * @param refreshable 可刷新
     */
    RunPeriodicWorker(WorkerDispatcher workerDispatcher, RunnableScheduledFutureTask<V> futureTask, RefreshableTimeDelay refreshable) {
        super(workerDispatcher, futureTask, refreshable);
        Assert.isTrue(futureTask.isPeriodic(), "futureTask.isPeriodic() is true");
        this.refreshable = refreshable;
        this.futureTask = futureTask;

        // The innermost wrapped object is checked for termination support. Tasks without it get a
        // shared default instance.
        Object nativeTaskObject = UnWrapUtil.nativeObject(futureTask);
        if (nativeTaskObject instanceof Terminable) {
            this.nativeTerminable = (Terminable) nativeTaskObject;
        } else {
            this.nativeTerminable = FalseTerminatableImpl.singleton();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void reschecule() {
        if (nativeTerminable.isTerminated()) {
            return;
        }

        if (super.isCancelled()) {
            return;
        }

        // 周期任务刷新失败则取消
        if (!refreshable.refresh()) {
            // The cancel does not interrupt, since the current thread is the one running this
            // hook.
            super.cancel(false);
            return;
        }

        // 调度器运行期间，入队被打断时重新尝试入队
        while (dispatcher.isRunning()) {
            try {
                dispatcher.putWorker(this);
                break;
            } catch (InterruptedException e) {
                // The native task is unwrapped only to name it in the log messages.
                Object task = UnWrapUtil.nativeObject(this);
                // A cancel with interrupt from another thread lands here. Checking cancellation
                // keeps that case from looping forever.
                if (futureTask.isCancelled()) {
                    ConcurrentLogger.info("任务[" + task.getClass() + "][" + task + "]被取消，不再入队");
                    break;
                }

                ConcurrentLogger.error("任务[" + task.getClass() + "][" + task + "]重调度时被打断，重新尝试入队", e);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isPeriodic() {
        return true;
    }
}

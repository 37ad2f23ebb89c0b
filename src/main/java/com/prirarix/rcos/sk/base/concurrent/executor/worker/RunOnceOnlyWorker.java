/*
 * Wraps a future task as a worker that runs once. The constructor stores the delay in the base
 * class, and takes the semaphore from the dispatcher. While run executes the task, it records the
 * running thread, and it always calls the rescheduling hook afterwards. Cancelling cancels the
 * task and removes this worker from the dispatcher. It can also interrupt the recorded thread.
 * Status and result queries all go to the wrapped task.
 */
package com.prirarix.rcos.sk.base.concurrent.executor.worker;

import com.prirarix.rcos.sk.base.concurrent.delay.TimeDelay;
import com.prirarix.rcos.sk.base.concurrent.delay.support.AbstractTimeDelaySupport;
import com.prirarix.rcos.sk.base.concurrent.executor.dispatcher.WorkerDispatcher;
import com.prirarix.rcos.sk.base.concurrent.executor.future.AbstractFutureTask;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.springframework.util.Assert;

/**
 * Description: 单次执行的工作者<br>
 *
 * @param <V> 泛型
 */
class RunOnceOnlyWorker<V> extends AbstractTimeDelaySupport implements Worker<V> {


    private final AbstractFutureTask<V> futureTask;

    private final Semaphore semaphore;

    protected final WorkerDispatcher dispatcher;

    /**
     * Holds the thread that is inside run, and is null otherwise. Cancel reads it to decide
     * whether there is a thread to interrupt.
     */
    private Thread me = null;


    /**
     * Description: 构造方法，传递任务调度器、期望任务和延时<br>
     *
     * @param workerDispatcher 任务调度器
     * @param futureTask       期望任务
     * @param timeDelay        延时
     */
    RunOnceOnlyWorker(WorkerDispatcher workerDispatcher, AbstractFutureTask<V> futureTask, TimeDelay timeDelay) {
        // Java requires the super call to come first, so the delay reaches the base class before
        // the null checks below.
        super(timeDelay);
        Assert.notNull(workerDispatcher, "workerDispatcher is not null");
        Assert.notNull(futureTask, "futureTask is not null");
        Assert.notNull(timeDelay, "delay is not null");

        this.futureTask = futureTask;
        // The semaphore is read once here. getSemaphore returns this same instance, even if the
        // dispatcher's semaphore changes later.
        this.semaphore = workerDispatcher.getSemaphore();
        this.dispatcher = workerDispatcher;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {
        try {
            this.me = Thread.currentThread();
            futureTask.run();
        } finally {
            // Being in finally, the hook runs even when the task throws. The thread is cleared
            // only after the hook, so a cancel with interrupt during rescheduling still reaches
            // this thread.
            reschecule();
            this.me = null;
        }
    }

    /**
     * 重调度工作，用于处理周期性任务的排期工作
     */
    protected void reschecule() {
        // ignore 这个方法，用于留给子类实现重调度
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // If the task cannot be cancelled, for example because it already finished or was
        // cancelled, the call returns false and the dispatcher is not touched.
        if (!futureTask.cancel(mayInterruptIfRunning)) {
            return false;
        }
        // The worker is removed before the interrupt decision, so removal happens with either
        // argument value.
        dispatcher.removeWorker(this);
        if (!mayInterruptIfRunning) {
            return true;
        }

        // A local copy is taken because run may set the field to null at any moment. Null means no
        // thread is running the task, so there is nothing to interrupt.
        Thread me = this.me;
        if (me == null) {
            return true;
        }

        // 响应打断
        me.interrupt();

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isCancelled() {
        return futureTask.isCancelled();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isDone() {
        return futureTask.isDone();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public V get() throws InterruptedException, ExecutionException {
        return futureTask.get();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        Assert.notNull(unit, "unit is not null");
        return futureTask.get(timeout, unit);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Semaphore getSemaphore() {
        return semaphore;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Runnable unwrap() {
        return futureTask;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isPeriodic() {
        return false;
    }
}

/*
 * Submits a worker queue's due workers to an executor one at a time, starting from the head. Each
 * worker needs one permit from its own semaphore and is wrapped so the permit is released when it
 * finishes. Dispatch stops at the first head that is missing or not yet due, when no permit is
 * free, or when the executor rejects. It returns the number of workers submitted.
 */
package com.prirarix.rcos.sk.base.concurrent.kernel.handler;

import com.prirarix.rcos.sk.base.concurrent.executor.queue.WorkerQueue;
import com.prirarix.rcos.sk.base.concurrent.executor.worker.Worker;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.Semaphore;

import org.springframework.util.Assert;

/**
 * Description: 驱动任务队列的调度处理器
 * <p>
 * 按任务的配额信号量，将队列中已到期的任务交给执行器执行
 * <p>
 * 
 *
 */
class WorkQueueDispatchHandler implements QueueDispatchHandler {

    private final WorkerQueue workerQueue;

    /**
     * 构造器
     * 
     * 该构造器由{@linkplain DispatchHandlerFactory}引用
     * 
     * @param workerQueue 任务队列
     */
    WorkQueueDispatchHandler(WorkerQueue workerQueue) {
        Assert.notNull(workerQueue, "workerQueue is not null");

        this.workerQueue = workerQueue;
    }

    @Override
    public int dispatch(Executor executor) {
        Assert.notNull(executor, "executor is not null");

        int executed = 0;
        while (true) {
            Worker worker = this.workerQueue.peek();
            if (worker == null || !worker.isExpired()) {
                break;
            }

            Semaphore semaphore = worker.getSemaphore();
            // A null semaphore throws IllegalStateException instead of letting the worker run
            // without a quota.
            if (semaphore == null) {
                throw new IllegalStateException("任务[" + worker + "]的配额信号量为null");
            }

            if (!semaphore.tryAcquire()) {
                // 配额不足，等待下次调度
                break;
            }
            // The worker itself is the Runnable passed to the wrapper.
            Runnable warppedRun = this.decorateRunnable(semaphore, worker);

            try {
                executor.execute(warppedRun);
                // 执行成功，队列进行移除
                this.workerQueue.remove(worker);
                executed++;
            } catch (RejectedExecutionException ex) {
                // 执行被拒绝，释放配额，等待下次调度到来再次尝试
                semaphore.release();
                break;
            }
        }

        return executed;
    }

    /**
     * 装饰Runnable
     * 
     * @param semaphore 配额信号量
     * @param runnable 执行体
     * @return 全新的Runnable
     */
    private Runnable decorateRunnable(Semaphore semaphore, Runnable runnable) {

        Runnable finalRun = new ReleaseSemaphoreRunnable(semaphore, runnable);
        return finalRun;
    }
}

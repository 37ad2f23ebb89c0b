/*
 * Handles a worker the queue refused: a one-shot worker is waited out and then run on the calling
 * thread, while a periodic worker is rejected with IllegalStateException.
 */
package com.prirarix.rcos.sk.base.concurrent.executor.dispatcher;

import com.prirarix.rcos.sk.base.concurrent.executor.worker.Worker;

import java.util.concurrent.TimeUnit;

import org.springframework.util.Assert;

/**
 * Description: 默认线程池任务拒绝处理器
 */
class DefaultWorkerDispatcherRejectedExecutionHandler implements
        WorkerDispatcherRejectedExecutionHandler {

    @Override
    public <V> void rejectedExecution(Worker<V> worker) throws InterruptedException {
        Assert.notNull(worker, "worker is not null");
        if (!worker.isPeriodic()) {

            // Sleeps for the remaining delay, for example 300 ms, then checks expiry again before
            // running the worker.
            while (!worker.isExpired()) {
                long delay = worker.getDelay(TimeUnit.MILLISECONDS);
                if (delay > 0L) {
                    Thread.sleep(delay);
                }
            }
            worker.run();
            return;
        }

        throw new IllegalStateException("线程池已满，无法继续添加新的定时任务，请稍后重试");
    }
}

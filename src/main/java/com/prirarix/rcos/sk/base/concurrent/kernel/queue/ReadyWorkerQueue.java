/*
 * Contract for the ready queue of worker queues, each offered with a delay in milliseconds and
 * handed out by poll.
 */
package com.prirarix.rcos.sk.base.concurrent.kernel.queue;

import com.prirarix.rcos.sk.base.concurrent.executor.queue.WorkerQueue;

/**
 * 工作队列就绪队列
 */
public interface ReadyWorkerQueue {

    WorkerQueue poll();

    /**
     * 插入中，将延迟最低的插入。只有比队列中延迟低的，才允许插入
     */
    boolean offer(WorkerQueue workerQueue, long delayMills);

}

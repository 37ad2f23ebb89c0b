/*
 * Each worker queue found in the ready queue is handed to its cached per-queue dispatch handler
 * from DispatchHandlerFactory. The counts of submitted workers are summed over every queue drained
 * in one pass.
 */
package com.prirarix.rcos.sk.base.concurrent.kernel.handler;

import com.prirarix.rcos.sk.base.concurrent.executor.queue.WorkerQueue;
import com.prirarix.rcos.sk.base.concurrent.executor.worker.Worker;
import com.prirarix.rcos.sk.base.concurrent.kernel.queue.ReadyWorkerQueue;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.springframework.util.Assert;

/**
 * Description: 驱动就绪任务队列的调度处理器
 * <p>
 * 该调度处理器将调度{@linkplain ReadyWorkerQueue}中的{@linkplain WorkerQueue}，若其队首任务已到期，则驱动其执行
 * <p>
 * 执行后将{@linkplain WorkerQueue}延迟重新放回就绪队列；队首任务不存在或未到期的{@linkplain WorkerQueue}不再放回
 * 
 *
 */
class ReadyQueueDispatchHandler implements QueueDispatchHandler {

    /**
     * Converting milliseconds to milliseconds leaves the value at 20, so the re-offer delay is the
     * plain number 20.
     */
    private static final long DELAY_WHEN_NO_QUOTA = TimeUnit.MILLISECONDS.toMillis(20L);

    private final ReadyWorkerQueue readyQueue;

    /**
     * 构造器
     * 
     * 该构造器由{@linkplain DispatchHandlerFactory}引用
     * 
     * @param readyWorkerQueue 就绪任务队列
     */
    ReadyQueueDispatchHandler(ReadyWorkerQueue readyWorkerQueue) {
        Assert.notNull(readyWorkerQueue, "readyWorkerQueue is not null");

        this.readyQueue = readyWorkerQueue;
    }

    @Override
    public int dispatch(Executor executor) {

        Assert.notNull(executor, "executor is not null");

        int executed = 0;

        while (true) {
            WorkerQueue workerQueue = this.readyQueue.poll();
            if (workerQueue == null) {
                break;
            }

            Worker worker = workerQueue.peek();
            if (worker != null && worker.isExpired()) {
                // The handler comes from the factory's per-queue cache, so repeated passes reuse
                // the same handler for as long as it is still referenced.
                executed += DispatchHandlerFactory.createWorkQueueDispatchHandler(workerQueue).dispatch(executor);
                // The queue is offered back even when the handler submitted nothing, for example
                // when no permit was free. It is then retried after the delay rather than dropped.
                this.readyQueue.offer(workerQueue, DELAY_WHEN_NO_QUOTA);
            }
        }

        return executed;

    }
}

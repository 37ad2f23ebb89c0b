/*
 * Dispatch step shared by the dispatcher states. It peeks at the head of the worker queue; once
 * that worker's delay has run out, the whole queue is handed to the kernel's ready queue. An empty
 * queue goes to a hook that does nothing here and that subclasses override. The timeDelay and
 * MAX_SLEEP_TIME members are kept for subclasses and are not read in this class.
 */
package com.prirarix.rcos.sk.base.concurrent.executor.state;

import com.prirarix.rcos.sk.base.concurrent.delay.RefreshableTimeDelay;
import com.prirarix.rcos.sk.base.concurrent.executor.queue.WorkerQueue;
import com.prirarix.rcos.sk.base.concurrent.executor.worker.Worker;
import com.prirarix.rcos.sk.base.concurrent.kernel.KernelConstant;
import com.prirarix.rcos.sk.base.concurrent.kernel.KernelFacade;

import java.util.concurrent.TimeUnit;

import org.springframework.util.Assert;

/**
 * Description: 工作线程调度器状态处理器抽象实现
 */
abstract class AbstractWorkerDispatcherStateHandler implements WorkerDispatcherStateHandler {

    protected final static long MAX_SLEEP_TIME = KernelConstant.KERNEL_THREAD_MAX_SLEEP_TIME;

    protected final RefreshableTimeDelay timeDelay;

    AbstractWorkerDispatcherStateHandler(RefreshableTimeDelay timeDelay) {
        Assert.notNull(timeDelay, "timeDelay is not null");

        this.timeDelay = timeDelay;
    }

    @Override
    public void dispatch(KernelFacade kernelFacade, WorkerQueue workerQueue) {
        Assert.notNull(kernelFacade, "kernelFacade is not null");
        Assert.notNull(workerQueue, "workerQueue is not null");

        // peek also discards cancelled head workers, so null means no live worker remains.
        Worker<?> worker = workerQueue.peek();
        if (worker == null) {// 工作线程为空
            this.dispatchIfQueueEmpty();
        } else {
            this.dispatchIfQueueNotEmpty(kernelFacade, workerQueue, worker);
        }
    }

    /**
     * Description: 调度器调度（对象非null）
     *
     * @param kernelFacade 内核API
     * @param workerQueue 工作者队列
     * @param worker 工作者
     */
    private void dispatchIfQueueNotEmpty(KernelFacade kernelFacade, WorkerQueue workerQueue, Worker<?> worker) {
        // A head worker with, say, 250 ms of delay left leaves the queue untouched on this pass; a
        // delay of 0 or less means it is due.
        if (worker.getDelay(TimeUnit.MILLISECONDS) <= 0L) {// 已到执行时间，则将调度器加入就绪队列
            kernelFacade.addToReadyQueue(workerQueue);
        }
    }

    /**
     * Description: 调度器调度（对象为null）
     */
    protected void dispatchIfQueueEmpty() {
        // NOOP
    }
}

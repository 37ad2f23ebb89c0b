/*
 * Implements KernelFacade by forwarding calls to two queues fixed at construction. Worker queues
 * go to the ready queue with a zero delay. Kernel runnables are added to or removed from the
 * kernel task queue. The class holds no other state, so concurrent use depends on how the two
 * queues behave.
 */
package com.prirarix.rcos.sk.base.concurrent.kernel.facade;

import com.prirarix.rcos.sk.base.concurrent.executor.queue.WorkerQueue;
import com.prirarix.rcos.sk.base.concurrent.kernel.KernelFacade;
import com.prirarix.rcos.sk.base.concurrent.kernel.KernelTaskRunnable;
import com.prirarix.rcos.sk.base.concurrent.kernel.queue.KernelTaskQueue;
import com.prirarix.rcos.sk.base.concurrent.kernel.queue.ReadyWorkerQueue;

import org.springframework.util.Assert;

/**
 * Description: 并发框架内核门面实现类
 * <p>
 * 
 *
 */
class DefaultKernelFacade implements KernelFacade {

    private final KernelTaskQueue kernelQueue;

    private final ReadyWorkerQueue readyQueue;

    /**
     * 构造器
     * <p>
     * 该构造器由{@linkplain KernelFacadeFactory}引用
     * 
     * @param kernelQueue 内核任务队列
     * @param readyQueue 就绪任务队列
     */
    DefaultKernelFacade(KernelTaskQueue kernelQueue, ReadyWorkerQueue readyQueue) {
        Assert.notNull(kernelQueue, "kernelQueue is not null");
        Assert.notNull(readyQueue, "readyQueue is not null");

        this.kernelQueue = kernelQueue;
        this.readyQueue = readyQueue;
    }

    @Override
    public boolean addToReadyQueue(WorkerQueue workerQueue) {
        Assert.notNull(workerQueue, "workerQueue is not null");

        // 延迟为0，立即入队
        return this.readyQueue.offer(workerQueue, 0L);
    }

    @Override
    public void registerRunnable(KernelTaskRunnable kernalRunnable) {
        Assert.notNull(kernalRunnable, "kernalRunnable is not null");

        // Registration returns nothing to the caller, so any result the kernel queue reports for
        // offer is discarded.
        this.kernelQueue.offer(kernalRunnable);
    }

    @Override
    public boolean unRegisterRunnable(KernelTaskRunnable kernalRunnable) {
        Assert.notNull(kernalRunnable, "kernalRunnable is not null");

        // The kernel queue's remove result is passed back unchanged.
        return this.kernelQueue.remove(kernalRunnable);
    }

}

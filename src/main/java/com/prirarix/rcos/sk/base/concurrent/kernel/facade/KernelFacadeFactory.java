/*
 * Static factory that checks both queues and builds a DefaultKernelFacade. This is the only way
 * code outside the package can get one, because that class and its constructor are
 * package-private. Each call returns a new instance.
 */
package com.prirarix.rcos.sk.base.concurrent.kernel.facade;

import com.prirarix.rcos.sk.base.concurrent.kernel.KernelFacade;
import com.prirarix.rcos.sk.base.concurrent.kernel.queue.KernelTaskQueue;
import com.prirarix.rcos.sk.base.concurrent.kernel.queue.ReadyWorkerQueue;

import org.springframework.util.Assert;

/**
 * Description: 内核门面工厂
 * <p>
 * 
 *
 */
public class KernelFacadeFactory {

    /**
     * 创建一个新的{@linkplain KernelFacade}实例
     * 
     * @param kernelQueue 内核任务队列
     * @param readyQueue 就绪任务队列
     * @return {@linkplain KernelFacade}实例
     */
    public static KernelFacade newKernelFacade(KernelTaskQueue kernelQueue, ReadyWorkerQueue readyQueue) {
        // The constructor repeats these checks, so a null queue is rejected on either path.
        Assert.notNull(kernelQueue, "kernelQueue is not null");
        Assert.notNull(readyQueue, "readyQueue is not null");

        return new DefaultKernelFacade(kernelQueue, readyQueue);
    }

    private KernelFacadeFactory() {

    }
}

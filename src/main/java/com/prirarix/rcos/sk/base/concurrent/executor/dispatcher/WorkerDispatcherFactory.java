/*
 * Static entry point that checks its arguments and builds the default dispatcher; constructing the
 * dispatcher also registers it with the given kernel facade.
 */
package com.prirarix.rcos.sk.base.concurrent.executor.dispatcher;

import com.prirarix.rcos.sk.base.concurrent.ThreadExecutorConfig;
import com.prirarix.rcos.sk.base.concurrent.kernel.KernelFacade;

import org.springframework.util.Assert;

/**
 * Description:创建任务调度器的工厂类
 */
public class WorkerDispatcherFactory {

    private WorkerDispatcherFactory() {
    }

    /**
     * Description: 创建任务调度器实例
     *
     * @param config 线程池配置
     * @param kernelFacade KernelFacade实例
     * @return WorkerDispatcher 任务调度器
     */
    public static WorkerDispatcher newDispatcher(ThreadExecutorConfig config, KernelFacade kernelFacade) {
        Assert.notNull(config, "config is not null");
        Assert.notNull(kernelFacade, "kernelFacade is not null");

        // Each call creates a separate dispatcher with its own queue and semaphore.
        return new DefaultWorkerDispatcher(config, kernelFacade);
    }

}

package com.prirarix.rcos.sk.base.concurrent.executor.state;

import com.prirarix.rcos.sk.base.concurrent.executor.queue.WorkerQueue;
import com.prirarix.rcos.sk.base.concurrent.kernel.KernelFacade;

/**
 * Description: 工作线程调度器状态处理器
 */
public interface WorkerDispatcherStateHandler {

    /**
     * Description: 调度器调度
     *
     * @param kernelFacade 内核API
     * @param workerQueue 工作者队列
     */
    void dispatch(KernelFacade kernelFacade, WorkerQueue workerQueue);

    /**
     * Description: 工作线程调度器状态
     */
    enum WorkerDispatcherState {

        /**
         * 调度器状态：运行中
         */
        RUNNING,

        /**
         * 调度器状态：下线中
         */
        SHUTDOWNING,

        /**
         * 调度器状态：终结
         */
        TERMINATED

    }

}

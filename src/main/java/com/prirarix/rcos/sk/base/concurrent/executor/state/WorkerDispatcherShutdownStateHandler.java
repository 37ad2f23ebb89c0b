/*
 * SHUTDOWNING-state handler: due workers are still dispatched as in RUNNING, and the first pass
 * that finds no live worker moves the holder to TERMINATED.
 */
package com.prirarix.rcos.sk.base.concurrent.executor.state;

import com.prirarix.rcos.sk.base.concurrent.delay.RefreshableTimeDelay;

import org.springframework.util.Assert;

/**
 * Description: 工作线程调度器关闭状态处理器实现
 */
class WorkerDispatcherShutdownStateHandler extends AbstractWorkerDispatcherStateHandler {

    private final DefaultWorkerDispatcherStateHolder workerDispatcherStateHolder;

    WorkerDispatcherShutdownStateHandler(RefreshableTimeDelay timeDelay,
            DefaultWorkerDispatcherStateHolder workerDispatcherStateHolder) {
        super(timeDelay);

        Assert.notNull(workerDispatcherStateHolder, "workerDispatcherStateHolder is not null");
        this.workerDispatcherStateHolder = workerDispatcherStateHolder;
    }

    @Override
    protected void dispatchIfQueueEmpty() {
        // A false result from a repeated terminate is ignored.
        this.workerDispatcherStateHolder.terminate();
    }

}

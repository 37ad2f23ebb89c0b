/*
 * RUNNING-state handler that adds nothing to the base: it queues a dispatcher whose head worker is
 * due.
 */
package com.prirarix.rcos.sk.base.concurrent.executor.state;

import com.prirarix.rcos.sk.base.concurrent.delay.RefreshableTimeDelay;

/**
 * Description: 工作线程调度器运行状态处理器实现
 */
class WorkerDispatcherRunningStateHandler extends AbstractWorkerDispatcherStateHandler {

    WorkerDispatcherRunningStateHandler(RefreshableTimeDelay timeDelay) {
        super(timeDelay);
    }

}

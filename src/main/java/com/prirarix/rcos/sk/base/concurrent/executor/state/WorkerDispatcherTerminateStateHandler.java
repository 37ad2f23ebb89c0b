/*
 * TERMINATED-state handler that rejects every dispatch with UnsupportedOperationException, so
 * dispatching has to stop once the holder reports terminated.
 */
package com.prirarix.rcos.sk.base.concurrent.executor.state;

import com.prirarix.rcos.sk.base.concurrent.delay.RefreshableTimeDelay;
import com.prirarix.rcos.sk.base.concurrent.executor.queue.WorkerQueue;
import com.prirarix.rcos.sk.base.concurrent.kernel.KernelFacade;

class WorkerDispatcherTerminateStateHandler extends AbstractWorkerDispatcherStateHandler {

    /**
     * The delay only satisfies the base constructor's non-null check.
     */
    WorkerDispatcherTerminateStateHandler(RefreshableTimeDelay timeDelay) {
        super(timeDelay);
    }

    @Override
    public void dispatch(KernelFacade kernelFacade, WorkerQueue workerQueue) {
        throw new UnsupportedOperationException("终结状态不支持调度");
    }

}

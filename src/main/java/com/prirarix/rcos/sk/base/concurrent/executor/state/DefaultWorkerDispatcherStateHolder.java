/*
 * Holds a dispatcher's lifecycle state, which moves only forward from RUNNING to SHUTDOWNING to
 * TERMINATED by compare-and-set, and maps each state to its handler. A latch holding one count per
 * state is counted down once per successful transition. With three states it reaches zero exactly
 * when TERMINATED is set, which releases awaitTermination. The shutdown handler is given this
 * holder so it can call terminate once the queue is empty.
 */
package com.prirarix.rcos.sk.base.concurrent.executor.state;

import static com.prirarix.rcos.sk.base.concurrent.executor.state.WorkerDispatcherStateHandler.WorkerDispatcherState.RUNNING;
import static com.prirarix.rcos.sk.base.concurrent.executor.state.WorkerDispatcherStateHandler.WorkerDispatcherState.SHUTDOWNING;
import static com.prirarix.rcos.sk.base.concurrent.executor.state.WorkerDispatcherStateHandler.WorkerDispatcherState.TERMINATED;

import com.google.common.collect.Maps;
import com.prirarix.rcos.sk.base.concurrent.delay.RefreshableTimeDelay;
import com.prirarix.rcos.sk.base.concurrent.executor.state.WorkerDispatcherStateHandler.WorkerDispatcherState;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.springframework.util.Assert;

/**
 * Description: 工作线程调度器状态管理者默认实现
 */
class DefaultWorkerDispatcherStateHolder implements WorkerDispatcherStateHolder {

    private final AtomicReference<WorkerDispatcherState> state;

    private final CountDownLatch stateLatch;

    private final Map<WorkerDispatcherState, WorkerDispatcherStateHandler> handlerMap;

    DefaultWorkerDispatcherStateHolder(RefreshableTimeDelay timeDelay) {
        Assert.notNull(timeDelay, "timeDelay is not null");

        this.state = new AtomicReference<>();
        // Count 3: construction takes it to 2, shutdown to 1, terminate to 0.
        this.stateLatch = new CountDownLatch(WorkerDispatcherState.values().length);

        this.handlerMap = Maps.newHashMap();

        // The state starts null only so this compare-and-set can install RUNNING, and it succeeds
        // here.
        this.state.compareAndSet(null, RUNNING);
        this.stateLatch.countDown();

        this.handlerMap.put(RUNNING, new WorkerDispatcherRunningStateHandler(timeDelay));
        this.handlerMap.put(SHUTDOWNING, new WorkerDispatcherShutdownStateHandler(timeDelay, this));
        this.handlerMap.put(TERMINATED, new WorkerDispatcherTerminateStateHandler(timeDelay));

    }

    @Override
    public WorkerDispatcherStateHandler loadHandler() {
        WorkerDispatcherState state = this.state.get();
        return handlerMap.get(state);
    }

    @Override
    public boolean shutdown() {
        // Succeeds only from RUNNING; a repeated call, or a call after termination, returns false
        // and leaves the latch as it is.
        if (!this.state.compareAndSet(RUNNING, SHUTDOWNING)) {
            return false;
        }

        this.stateLatch.countDown();

        return true;
    }

    /**
     * Description: 终结
     * @return 是否成功，若已被终结或处于除关闭中状态，则转化失败
     */
    public boolean terminate() {
        // The shutdown handler may call this on every empty pass; only the first call succeeds and
        // counts down the latch.
        if (!this.state.compareAndSet(SHUTDOWNING, TERMINATED)) {
            return false;
        }

        this.stateLatch.countDown();

        return true;
    }

    @Override
    public boolean isTerminated() {
        return this.state.get() == TERMINATED;
    }

    @Override
    public boolean isRunning() {
        return this.state.get() == RUNNING;
    }

    @Override
    public boolean isShutdown() {
        return this.state.get() == SHUTDOWNING;
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        // Zero or negative timeouts are rejected.
        Assert.isTrue(timeout > 0, "timeout > 0");
        Assert.notNull(unit, "unit is not null");

        if (isTerminated()) {// 已终结
            return true;
        }

        // The await result is ignored and the state is read again, so a timeout gives false unless
        // termination happened meanwhile.
        this.stateLatch.await(timeout, unit);

        return isTerminated();
    }

}

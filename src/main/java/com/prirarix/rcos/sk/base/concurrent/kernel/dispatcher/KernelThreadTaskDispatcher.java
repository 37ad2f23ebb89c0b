/*
 * Runs as the kernel thread's Runnable and loops over a three-state machine held in an atomic
 * reference. While RUNNING it asks the queue handler to dispatch work to the executor and sleeps
 * whenever a round dispatched nothing. While SUSPEND it only sleeps, and TERMINATE ends the loop
 * and with it the thread. Other threads change the state through suspend, resume and terminate,
 * and the loop reads that state at the top of every pass.
 */
package com.prirarix.rcos.sk.base.concurrent.kernel.dispatcher;

import com.prirarix.rcos.sk.base.concurrent.able.Terminable;
import com.prirarix.rcos.sk.base.concurrent.kernel.KernelConstant;
import com.prirarix.rcos.sk.base.concurrent.kernel.exception.KernelExceptionHandler;
import com.prirarix.rcos.sk.base.concurrent.kernel.handler.QueueDispatchHandler;
import com.prirarix.rcos.sk.base.concurrent.logger.ConcurrentLogger;
import com.prirarix.rcos.sk.base.junit.RunningMode;
import com.prirarix.rcos.sk.base.junit.RunningModeHolder;

import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * Description: 内核线程调度器
 */
public class KernelThreadTaskDispatcher implements Runnable, Terminable {

    /**
     * 内核线程名字
     */
    public static final String THREAD_NAME = "就绪队列调度线程";

    private static final Logger LOGGER = LoggerFactory.getLogger(KernelThreadTaskDispatcher.class);

    /**
     * 调度状态
     */
    private final AtomicReference<DispatcherState> stateHolder = new AtomicReference<>();

    /**
     * Used only to sample which rounds write a debug log.
     */
    private final Random random = new Random();

    private final QueueDispatchHandler handler;

    private final Executor executor;

    KernelThreadTaskDispatcher(QueueDispatchHandler handler, Executor executor) {
        Assert.notNull(handler, "handler is not null");
        Assert.notNull(executor, "executor is not null");
        this.handler = handler;
        this.executor = executor;
        initState();
    }

    /**
     * The start state depends on the running mode. JUnit runs start suspended, so nothing is
     * dispatched until resume is called, and NORMAL runs start dispatching at once.
     */
    private void initState() {
        RunningMode runningMode = RunningModeHolder.getRunningMode();
        switch (runningMode) {
            case JUNIT_TEST:
                // 单元测试情况下，设置启动进入挂起状态
                stateHolder.set(DispatcherState.SUSPEND);
                break;
            case NORMAL:
                stateHolder.set(DispatcherState.RUNNING);
                break;
            default:
                // Any other mode makes construction fail, so no dispatcher exists for it.
                throw new UnsupportedOperationException("不支持的运行模式，runningMode=" + runningMode);
        }
    }

    @Override
    public void run() {
        // The state is re-read on every pass, so a state change takes effect after the current
        // dispatch round or pause finishes.
        while (true) {
            DispatcherState state = stateHolder.get();
            switch (state) {
                case RUNNING:
                    doRunningState();
                    break;
                case SUSPEND:
                    doSuspendState();
                    break;
                case TERMINATE:
                    return;
                default:

            }

        }

    }

    private void doSuspendState() {
        pause();
    }

    /**
     * A round that dispatches work loops again without sleeping. A round with zero dispatched
     * items pauses, so an idle kernel polls once per sleep interval instead of spinning.
     */
    private void doRunningState() {
        int dispatchedCount = 0;
        try {
            dispatchedCount = handler.dispatch(this.executor);
            if (isPrintDebugLog()) {
                ConcurrentLogger.debug(THREAD_NAME, "内核线程本次执行处理[{}]条数据", dispatchedCount);
            }

            if (dispatchedCount == 0) {
                pause();
            }
        } catch (Throwable e) {
            try {
                KernelExceptionHandler.handlerException(e, this);
            } catch (Throwable newEx) {
                try {
                    LOGGER.error("内核调度线程异常处理中抛出异常", newEx);
                } catch (Throwable logEx) {
                    // Only if logging the secondary failure throws too does the error leave run,
                    // which ends the thread. It still pauses first when the count is 0.
                    if (dispatchedCount == 0) {
                        pause();
                    }
                    throw logEx;
                }
            }

            if (dispatchedCount == 0) {
                pause();
            }
        }
    }

    /**
     * 随机打印
     *
     * @return true 需要打印，false 不需要打印
     */
    private boolean isPrintDebugLog() {
        // nextInt(10000) yields 0 to 9999, and 0 to 10 pass, so 11 values in 10000, about 0.11% of
        // rounds, are logged.
        return random.nextInt(10000) <= 10;
    }

    private void pause() {
        // Parks for the kernel's maximum sleep time in milliseconds. An unpark or interrupt can
        // end the park sooner.
        LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(KernelConstant.KERNEL_THREAD_MAX_SLEEP_TIME));
    }

    @Override
    public boolean isTerminated() {
        return stateHolder.get() == DispatcherState.TERMINATE;
    }

    public boolean isSuspend() {
        return stateHolder.get() == DispatcherState.SUSPEND;
    }

    public boolean isRunning() {
        return stateHolder.get() == DispatcherState.RUNNING;
    }

    public void suspend() {
        changeState(DispatcherState.RUNNING, DispatcherState.SUSPEND);
    }

    public void resume() {
        changeState(DispatcherState.SUSPEND, DispatcherState.RUNNING);
    }

    /**
     * Terminate is set from any state without a check, and no other method leaves TERMINATE.
     */
    public void terminate() {
        stateHolder.set(DispatcherState.TERMINATE);
    }

    /**
     * Compare-and-set loop for the transition. If the current state is not the expected one, it
     * throws IllegalStateException. If another thread changes the state between the read and the
     * CAS, the retry reads the new state and throws. For example, suspend while TERMINATE throws,
     * and suspend while RUNNING stores SUSPEND.
     */
    private void changeState(DispatcherState expectedState, DispatcherState targetState) {
        DispatcherState currentState;
        do {
            currentState = stateHolder.get();
            if (expectedState != currentState) {
                throw new IllegalStateException("[" + THREAD_NAME + "]当前处于[" + currentState + "]状态，不能设置为[" + targetState + "]状态");
            }
        } while (!stateHolder.compareAndSet(expectedState, targetState));
    }

    private enum DispatcherState {
        /**
         * 运行态
         */
        RUNNING,
        /**
         * 挂起态
         */
        SUSPEND,
        /**
         * 销毁态
         */
        TERMINATE
    }

    /**
     * 创建一个Runnable 对象
     *
     * @param handler  内核段队列调度器
     * @param executor 真实线程池
     * @return 内核调度线程
     */
    public static KernelThreadTaskDispatcher newDispatcher(QueueDispatchHandler handler, Executor executor) {
        // Same checks as the constructor, made before the object is built.
        Assert.notNull(handler, "handler is not null");
        Assert.notNull(executor, "executor is not null");
        return new KernelThreadTaskDispatcher(handler, executor);
    }
}

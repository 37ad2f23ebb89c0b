/*
 * Queues submitted workers in a bounded local queue and lets the shared kernel drive their
 * dispatch. The constructor registers the dispatcher with the kernel. putWorker enqueues a worker
 * and places the queue on the kernel's ready queue. Each kernel call to run delegates to a handler
 * loaded from the state holder. Shutdown requests go through the state holder, which decides
 * whether they take effect; callers blocked in putWorker are then interrupted, and queued workers
 * are cancelled or drained.
 */
package com.prirarix.rcos.sk.base.concurrent.executor.dispatcher;

import com.prirarix.rcos.sk.base.concurrent.ThreadExecutorConfig;
import com.prirarix.rcos.sk.base.concurrent.able.Interruptible;
import com.prirarix.rcos.sk.base.concurrent.caller.InterruptibleCallerHolder;
import com.prirarix.rcos.sk.base.concurrent.delay.RefreshableTimeDelay;
import com.prirarix.rcos.sk.base.concurrent.delay.TimeDelayFactory;
import com.prirarix.rcos.sk.base.concurrent.delay.TimeDelayFactoryBuilder;
import com.prirarix.rcos.sk.base.concurrent.delay.support.AbstractRefreshableTimeDelaySupport;
import com.prirarix.rcos.sk.base.concurrent.executor.queue.WorkerQueue;
import com.prirarix.rcos.sk.base.concurrent.executor.queue.WorkerQueueFactory;
import com.prirarix.rcos.sk.base.concurrent.executor.state.WorkerDispatcherStateHolder;
import com.prirarix.rcos.sk.base.concurrent.executor.state.WorkerDispatcherStateHolderFactory;
import com.prirarix.rcos.sk.base.concurrent.executor.worker.Worker;
import com.prirarix.rcos.sk.base.concurrent.holder.ThreadLocalTemporaryStorageHolder;
import com.prirarix.rcos.sk.base.concurrent.kernel.KernelConstant;
import com.prirarix.rcos.sk.base.concurrent.kernel.KernelFacade;
import com.prirarix.rcos.sk.base.concurrent.kernel.KernelTaskRunnable;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.springframework.util.Assert;

class DefaultWorkerDispatcher extends AbstractRefreshableTimeDelaySupport implements
        KernelTaskRunnable, WorkerDispatcher {

    /**
     * putWorker方法可阻塞调用者的持有者
     */
    private final InterruptibleCallerHolder putWorkerBlockedCallerHolder
            = new InterruptibleCallerHolder();

    private final WorkerQueue workerQueue;

    /**
     * Permits equal the configured pool maximum; this class only creates and exposes the semaphore
     * through getSemaphore.
     */
    private final Semaphore semaphore;

    private final String threadPoolName;

    private final WorkerDispatcherStateHolder stateHolder;

    private final WorkerDispatcherRejectedExecutionHandler rejectedExecutionHandler;

    private final KernelFacade kernelFacade;

    /**
     * Description: 默认任务调度器构造方法
     *
     * @param config 线程池配置信息
     * @param kernelFacade KernelFacade实例
     */
    DefaultWorkerDispatcher(ThreadExecutorConfig config, KernelFacade kernelFacade) {
        // Java requires super to be called first, so the delay is built inside that call and
        // parked in a thread-local holder; the next line takes it back so the state holder can
        // share it.
        super(TimeDelayTemporaryHolder.newTimeDelay());
        // The delay is removed before the assertions run, so the thread-local holder is cleared
        // even when an argument check throws.
        RefreshableTimeDelay delay = TimeDelayTemporaryHolder.removeTimeDelay();

        Assert.notNull(config, "config is not null");
        Assert.notNull(kernelFacade, "kernelFacade is not null");
        // Capacity is twice the pool maximum plus the queue maximum; for example, poolMax 4 and
        // queueMax 10 give 18 slots.
        workerQueue = WorkerQueueFactory
                .newLocalWorkerQueue(config.getPoolMax() * 2 + config.getQueueMax());

        semaphore = new Semaphore(config.getPoolMax());
        threadPoolName = config.getTheadPoolName();
        stateHolder = WorkerDispatcherStateHolderFactory
                .createWorkerDispatcherStateHolder(delay);
        this.rejectedExecutionHandler = RejectExecutionHandlerFactory
                .defaultRejectedExecutionHandler();
        this.kernelFacade = kernelFacade;
        kernelFacade.registerRunnable(this);
    }

    @Override
    public void run() {
        //委托给实际的抽取真正执行者的接口方法
        stateHolder.loadHandler().dispatch(kernelFacade, workerQueue);

        // Once the state holder reports termination, the dispatcher removes itself so the kernel
        // stops calling it.
        if(stateHolder.isTerminated()) {
            kernelFacade.unRegisterRunnable(this);
        }
    }

    @Override
    public <V> ScheduledFuture<V> putWorker(Worker<V> worker) throws InterruptedException {
        Assert.notNull(worker, "worker is not null");

        for (;;) {
            // Throws IllegalStateException while the dispatcher is not running, which also ends
            // the loop after a shutdown raced with the put below.
            checkState();

            // The put runs through the caller holder so that shutdown and shutdownNow can
            // interrupt a caller blocked on a full queue.
            boolean success = putWorkerBlockedCallerHolder.execute(new Interruptible<Boolean>() {
                @Override
                public Boolean execute() throws InterruptedException {
                    return workerQueue.put(worker);
                }
            });

            // A false put means the queue refused the worker; the rejection handler then takes
            // over, and the worker is returned without signalling the kernel.
            if(!success) {
                putWorkerBlockedCallerHolder.execute(new Interruptible<Void>() {

                    @Override
                    public Void execute() throws InterruptedException {
                        rejectedExecutionHandler.rejectedExecution(worker);
                        return null;
                    }
                });

                return worker;
            }

            // State is checked again after the put because a shutdown may have happened in the
            // meantime.
            if(isRunning()) {
                break;
            }

            // The worker got in after shutdown, so it is cancelled and removed before looping back
            // to checkState.
            worker.cancel(true);
            workerQueue.remove(worker);
        }
        // Only a successful put made while running signals the kernel that this queue has work.
        kernelFacade.addToReadyQueue(workerQueue);
        return worker;
    }

    @Override
    public boolean removeWorker(Worker<?> worker) {
        Assert.notNull(worker, "worker is not null");

        return workerQueue.remove(worker);
    }

    @Override
    public Semaphore getSemaphore() {
        return semaphore;
    }

    @Override
    public void shutdown() {

        // When the state holder does not accept the shutdown, nothing else is done.
        if(!stateHolder.shutdown()) {
            return;
        }

        putWorkerBlockedCallerHolder.interruptAllCallers();
        workerQueue.cancelAllPeriodicWorkers();
    }

    @Override
    public List<Runnable> shutdownNow() {
        if(!stateHolder.shutdown()) {
            return Collections.emptyList();
        }

        putWorkerBlockedCallerHolder.interruptAllCallers();
        // Everything still queued is removed and returned as the underlying tasks, with any
        // Callable wrapped as a Runnable.
        return WorkerQueueUtil.unwrapWorkers(workerQueue.clearAllWorkers());
    }

    @Override
    public boolean isTerminated() {
        return stateHolder.isTerminated();
    }

    @Override
    public boolean isRunning() {
        return stateHolder.isRunning();
    }

    @Override
    public boolean isShutdown() {
        return stateHolder.isShutdown();
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        Assert.isTrue(timeout > 0L, "timeout > 0");
        Assert.notNull(unit, "unit is not null");
        return stateHolder.awaitTermination(timeout, unit);
    }

    @Override
    public int getActiveWorkerCount() {
        // Counts workers held in the queue, not permits taken from the semaphore.
        return workerQueue.size();
    }

    @Override
    public String getName() {
        return threadPoolName;
    }

    @Override
    public void clearAllWorkers() {
        // The removed workers are discarded, unlike in shutdownNow, which returns them.
        workerQueue.clearAllWorkers();
    }

    private void checkState() {

        if(!isRunning()) {
            throw new IllegalStateException("线程池[" + threadPoolName + "]已处于关闭状态，不接受新任务调度");
        }
    }

    private static final class TimeDelayTemporaryHolder {

        /**
         * 新建的任务执行间隔为此最大值
         */
        protected static final long MAX_SLEEP_TIME = KernelConstant.KERNEL_THREAD_MAX_SLEEP_TIME;

        /**
         * 尚未初始化完毕的时间延时器暂存区，基于ThreadLocal实现
         */
        private static final ThreadLocalTemporaryStorageHolder<RefreshableTimeDelay> STAGING_AREA_THREAD_LOCAL
                = new ThreadLocalTemporaryStorageHolder<>();

        private static RefreshableTimeDelay newTimeDelay() {
            // Both the initial delay and the fixed delay use MAX_SLEEP_TIME, in milliseconds.
            return STAGING_AREA_THREAD_LOCAL.set(TimeDelayFactoryBuilder.build()
                    .newFixedDelayDelay(MAX_SLEEP_TIME, MAX_SLEEP_TIME, TimeUnit.MILLISECONDS));
        }

        private static RefreshableTimeDelay removeTimeDelay() {
            return STAGING_AREA_THREAD_LOCAL.remove();
        }

    }
}

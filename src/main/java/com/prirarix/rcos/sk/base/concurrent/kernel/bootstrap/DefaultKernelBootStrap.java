/*
 * Builds and starts the thread-pool kernel in its constructor, then offers destroy, suspend,
 * resume and facade access over what it built. The constructor creates the physical executor, two
 * kernel queues and a composite dispatch handler over those queues, runs a dispatcher on a new
 * thread that hands queued work to the executor, and finally publishes a facade built on the same
 * two queues. Each of the four parts is kept in its own single-reference holder, so destroy,
 * suspend and resume reach the same instances the constructor made. Destroy tears them down in
 * reverse order: the facade first, then the dispatcher and its thread, and the executor last.
 */
package com.prirarix.rcos.sk.base.concurrent.kernel.bootstrap;

import com.prirarix.rcos.sk.base.concurrent.holder.SingletonAtomicReferenceHolder;
import com.prirarix.rcos.sk.base.concurrent.kernel.KernelFacade;
import com.prirarix.rcos.sk.base.concurrent.kernel.KernelTaskRunnable;
import com.prirarix.rcos.sk.base.concurrent.kernel.dispatcher.KernelThreadTaskDispatcher;
import com.prirarix.rcos.sk.base.concurrent.kernel.facade.KernelFacadeFactory;
import com.prirarix.rcos.sk.base.concurrent.kernel.factory.DeamonThreadFactory;
import com.prirarix.rcos.sk.base.concurrent.kernel.handler.DispatchHandlerFactory;
import com.prirarix.rcos.sk.base.concurrent.kernel.handler.QueueDispatchHandler;
import com.prirarix.rcos.sk.base.concurrent.kernel.handler.QueueDispatchHandlerCompositeBuilder;
import com.prirarix.rcos.sk.base.concurrent.kernel.monitor.PhysicExecutorMonitor;
import com.prirarix.rcos.sk.base.concurrent.kernel.pool.PhysicTheadPoolMonitorHandlerFactory;
import com.prirarix.rcos.sk.base.concurrent.kernel.pool.PhysicThreadPoolExecutor;
import com.prirarix.rcos.sk.base.concurrent.kernel.queue.KernelQueuFactory;
import com.prirarix.rcos.sk.base.concurrent.kernel.queue.KernelTaskQueue;
import com.prirarix.rcos.sk.base.concurrent.kernel.queue.ReadyWorkerQueue;
import com.prirarix.rcos.sk.base.concurrent.logger.ConcurrentLogger;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import org.springframework.util.Assert;

/**
 * Description: 线程池内核启动器默认实现
 */

final class DefaultKernelBootStrap implements KernelBootStrap {

    private static final String TAG = "线程池内核BootStrap";

    /**
     * 调度器引用容器
     */
    private final SingletonAtomicReferenceHolder<KernelThreadTaskDispatcher> kernelDispatcherHolder =
            new SingletonAtomicReferenceHolder<>();

    /**
     * 启动的内核调度线程引用容器
     */
    private final SingletonAtomicReferenceHolder<Thread> kernelDispatcherThreadHolder =
            new SingletonAtomicReferenceHolder<>();

    /**
     * 真实线程池引用容器
     */
    private final SingletonAtomicReferenceHolder<PhysicThreadPoolExecutor> phyThreadPoolHolder =
            new SingletonAtomicReferenceHolder<>();

    /**
     * 内核实例引用容器
     */
    private final SingletonAtomicReferenceHolder<KernelFacade> kernelFacadeHolder = new SingletonAtomicReferenceHolder<>();

    /**
     * A null array is rejected with an IllegalArgumentException before anything is built. An empty
     * array is allowed, and then the monitor task is the only kernel task registered.
     */
    DefaultKernelBootStrap(KernelTaskRunnable[] kernelTaskRunnables) {
        Assert.notNull(kernelTaskRunnables, "kernelTaskRunnables is not null");
        ConcurrentLogger.debug(TAG, "开始初始化线程池");
        // The executor is created first because both the monitor handlers and the dispatcher below
        // need it.
        PhysicThreadPoolExecutor phyExecutor = phyThreadPoolHolder.set(new SingletonAtomicReferenceHolder.Supplier<PhysicThreadPoolExecutor>() {
            @Override
            public PhysicThreadPoolExecutor get() {
                return new PhysicThreadPoolExecutor();
            }
        });
        ConcurrentLogger.debug(TAG, "物理线程池初始化完毕");
        // 内核线程队列的初始化
        KernelTaskQueue kernelTaskQueue = KernelQueuFactory.createKernelTaskQueue();
        ReadyWorkerQueue readyWorkerQueue = KernelQueuFactory.createReadyWorkerQueue();
        ConcurrentLogger.debug(TAG, "内核队列初始化完毕, 内核任务队列[{}], 就绪调度队列[{}]", kernelTaskQueue, readyWorkerQueue);
        // 将监控处理句柄加入内核任务队列
        kernelTaskQueue.offer(new PhysicExecutorMonitor(PhysicTheadPoolMonitorHandlerFactory.createMoninitorHandlerList(phyExecutor)));

        // Each runnable is offered in array order, and nothing is filtered, so duplicates are
        // queued as many times as they appear.
        for (KernelTaskRunnable kernelTaskRunnable : kernelTaskRunnables) {
            kernelTaskQueue.offer(kernelTaskRunnable);
            ConcurrentLogger.debug(TAG, "注册内核任务[{}]", kernelTaskRunnable);
        }

        // 构造一个调度内核
        QueueDispatchHandler handler = new QueueDispatchHandlerCompositeBuilder()
                // 首先是内核调度的添加
                .addHandler(DispatchHandlerFactory.createKernelQueueDispatchHandler(kernelTaskQueue))
                // 然后是就绪池的调度
                .addHandler(DispatchHandlerFactory.createReadyQueueDispatchHandler(readyWorkerQueue)).build();
        // The dispatcher drains both queues through the composite handler and submits the work to
        // the physical executor.
        KernelThreadTaskDispatcher kernelDispatcher = kernelDispatcherHolder.set(new SingletonAtomicReferenceHolder.Supplier<KernelThreadTaskDispatcher>() {
            @Override
            public KernelThreadTaskDispatcher get() {
                return KernelThreadTaskDispatcher.newDispatcher(handler, phyExecutor);
            }
        });
        Thread thread = kernelDispatcherThreadHolder.set(new SingletonAtomicReferenceHolder.Supplier<Thread>() {
            @Override
            public Thread get() {
                // The thread comes from a daemon thread factory, and the dispatcher is its
                // Runnable.
                return DeamonThreadFactory.newThread(KernelThreadTaskDispatcher.THREAD_NAME, kernelDispatcher);
            }
        });
        // The thread starts before the facade exists, so dispatching is already under way, or
        // suspended in JUnit mode, by the time callers can submit work.
        thread.start();
        ConcurrentLogger.debug(TAG, "启动内核调度线程[{}]", thread);
        // The facade is published last and wraps the same two queues the handlers drain, so work
        // sent through it reaches the dispatcher.
        kernelFacadeHolder.set(new SingletonAtomicReferenceHolder.Supplier<KernelFacade>() {
            @Override
            public KernelFacade get() {
                return KernelFacadeFactory.newKernelFacade(kernelTaskQueue, readyWorkerQueue);
            }
        });
        ConcurrentLogger.debug(TAG, "对外暴露内核Facade对象");
    }

    /**
     * Synchronized so that two concurrent destroy calls cannot interleave the teardown steps.
     */
    @Override
    public synchronized void destroy() {
        // The facade is withdrawn first, so getFacade no longer hands out the kernel while it is
        // shutting down.
        kernelFacadeHolder.remove();
        kernelDispatcherHolder.remove(new SingletonAtomicReferenceHolder.Consumer<KernelThreadTaskDispatcher>() {

            @Override
            public boolean consume(KernelThreadTaskDispatcher dispatcher) {
                Assert.notNull(dispatcher, "dispatcher is not null");
                // 首先是将内核线程状态置为terminate
                dispatcher.terminate();
                return true;
            }
        });
        kernelDispatcherThreadHolder.remove(new SingletonAtomicReferenceHolder.Consumer<Thread>() {
            @Override
            public boolean consume(Thread thread) {
                Assert.notNull(thread, "thread is not null");
                // 等待内核线程退出，一直堵塞等待内核线程退出
                while (thread.isAlive()) {
                    LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(10));
                }

                return true;
            }
        });
        // The executor is shut down only after the dispatcher thread has exited, so no further
        // dispatch reaches the pool while it is shutting down.
        phyThreadPoolHolder.remove(new SingletonAtomicReferenceHolder.Consumer<PhysicThreadPoolExecutor>() {
            @Override
            public boolean consume(PhysicThreadPoolExecutor phyExecutor) {
                Assert.notNull(phyExecutor, "phyExecutor is not null");
                // shutdownNow interrupts running tasks, and the loop below blocks without any
                // timeout until every worker has finished.
                phyExecutor.shutdownNow();

                // 一直堵塞等待物理线程池的退出
                while (!phyExecutor.isTerminated()) {
                    LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(10));
                }

                return true;
            }
        });
    }

    /**
     * Returns the facade published at the end of the constructor.
     */
    @Override
    public KernelFacade getFacade() {
        return kernelFacadeHolder.get();
    }

    @Override
    public void suspend() {
        kernelDispatcherHolder.execute(new SingletonAtomicReferenceHolder.Consumer<KernelThreadTaskDispatcher>() {

            @Override
            public boolean consume(KernelThreadTaskDispatcher kernelThreadTaskDispatcher) {
                Assert.notNull(kernelThreadTaskDispatcher, "dispatcher is not null");
                // An already suspended dispatcher is left as it is. A terminated one falls through
                // to suspend, whose state check throws IllegalStateException.
                if (kernelThreadTaskDispatcher.isSuspend()) {
                    return true;
                }
                kernelThreadTaskDispatcher.suspend();
                return true;
            }
        });
    }

    @Override
    public void resume() {
        kernelDispatcherHolder.execute(new SingletonAtomicReferenceHolder.Consumer<KernelThreadTaskDispatcher>() {
            @Override
            public boolean consume(KernelThreadTaskDispatcher dispatcher) {
                Assert.notNull(dispatcher, "dispatcher is not null");
                // A running dispatcher is left as it is. Only SUSPEND can move to RUNNING, so
                // calling this after termination throws IllegalStateException.
                if (dispatcher.isRunning()) {
                    return true;
                }
                dispatcher.resume();
                return true;
            }
        });
    }
}

/*
 * Wraps a JDK ThreadPoolExecutor whose SynchronousQueue holds no tasks. Each task goes to an idle
 * thread or to a new one, up to 3000 threads. Beyond that, AbortPolicy rejects the task. Threads
 * come from PhysicThreadFactory, which ties them to this instance's recorder. The recorder and the
 * active count are what the monitor handlers read.
 */
package com.prirarix.rcos.sk.base.concurrent.kernel.pool;

import com.prirarix.rcos.sk.base.concurrent.able.Terminable;
import com.prirarix.rcos.sk.base.concurrent.logger.ConcurrentLogger;
import com.prirarix.rcos.sk.base.concurrent.util.UnWrapUtil;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.springframework.util.Assert;

/**
 * Description: 物理线程池
 */
public class PhysicThreadPoolExecutor implements Executor, Terminable {

    private static final int CORE_POOL_SIZE = 1;

    private static final long KEEP_ALIVE_TIME = 5;

    static final int MAX_POOL_SIZE = 3000;

    private static final String THREAD_POOL_TAG = "SkyEngine物理线程池";

    /**
     * A field initializer, so the recorder exists before the constructor builds the thread factory
     * around it.
     */
    private final PhysicsThreadRunnngTimeRecorder recroder = new PhysicsThreadRunnngTimeRecorder();

    private final ThreadPoolExecutor executor;

    public PhysicThreadPoolExecutor() {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME,
                TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new PhysicThreadFactory(THREAD_POOL_TAG, recroder),
                new ThreadPoolExecutor.AbortPolicy());
        // With this set, even the single core thread ends after 5 idle seconds, so an idle pool
        // can shrink to zero threads.
        executor.allowCoreThreadTimeOut(true);
        this.executor = executor;
    }

    /**
     * 获取正在运行任务的线程数
     *
     * @return 正在运行任务的线程数
     */
    public int getActiveCount() {
        return executor.getActiveCount();
    }

    /**
     * 获取线程工作状态监控器
     */
    public PhysicsThreadRunnngTimeRecorder getRecroder() {
        return this.recroder;
    }

    @Override
    public boolean isTerminated() {
        return executor.isTerminated();
    }

    @Override
    public void execute(Runnable command) {
        Assert.notNull(command, "command is not null");
        // The guard skips unwrapping the command when debug logging is off.
        if (ConcurrentLogger.isDebugEnabled()) {
            ConcurrentLogger.debug(THREAD_POOL_TAG, "运行任务[{}]", UnWrapUtil.nativeObject(command));
        }
        // Throws RejectedExecutionException when all 3000 threads are busy, and also after
        // shutdownNow.
        executor.execute(command);
    }

    public List<Runnable> shutdownNow() {
        // Interrupts running threads and returns the tasks that never started. With a
        // SynchronousQueue there are no queued tasks, so the list is empty.
        return executor.shutdownNow();
    }
}

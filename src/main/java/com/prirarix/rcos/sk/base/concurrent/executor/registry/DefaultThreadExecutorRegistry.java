/*
 * Registry that links each ThreadExecutor to its WorkerDispatcher through weak references on both
 * sides. It keeps dispatcher names unique and finds an executor by pool name. It also runs as a
 * periodic task: each pass looks for dispatchers whose executor has been garbage-collected while
 * the dispatcher is still reachable and idle, and logs an error for each one. Entries are added by
 * register and dropped only by unregister or unregisterAll; collected references are skipped,
 * never purged.
 */
package com.prirarix.rcos.sk.base.concurrent.executor.registry;

import com.google.common.collect.Maps;
import com.prirarix.rcos.sk.base.concurrent.ThreadExecutor;
import com.prirarix.rcos.sk.base.concurrent.delay.TimeDelayFactoryBuilder;
import com.prirarix.rcos.sk.base.concurrent.delay.support.AbstractRefreshableTimeDelaySupport;
import com.prirarix.rcos.sk.base.concurrent.executor.dispatcher.WorkerDispatcher;
import com.prirarix.rcos.sk.base.concurrent.logger.ConcurrentMonitorLogger;
import com.prirarix.rcos.sk.base.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

import org.springframework.util.Assert;

/**
 * Description: 线程池注册表默认实现
 */
class DefaultThreadExecutorRegistry extends AbstractRefreshableTimeDelaySupport
        implements ThreadExecutorRegistry {

    /**
     * WeakReference keeps identity equality, so each register adds a new key and every lookup
     * scans all entries.
     */
    private final ConcurrentMap<WeakReference<ThreadExecutor>, WeakReference<WorkerDispatcher>> map;

    DefaultThreadExecutorRegistry() {// 每分钟检测一次
        super(TimeDelayFactoryBuilder.build().newFixedDelayDelay(1L, 1L, TimeUnit.MINUTES));
        this.map = Maps.newConcurrentMap();
    }

    @Override
    public synchronized void register(ThreadExecutor executor, WorkerDispatcher dispatcher) {
        Assert.notNull(executor, "executor is not null");
        Assert.notNull(dispatcher, "dispatcher is not null");

        // The synchronized method makes the name check and the put atomic against other register
        // calls; a direct checkExistThreadPoolName call takes no lock.
        checkExistThreadPoolName(dispatcher.getName());

        this.map.put(new WeakReference<>(executor), new WeakReference<>(dispatcher));
    }

    @Override
    public void checkExistThreadPoolName(String threadPoolName) {
        Assert.hasText(threadPoolName, "threadPoolName is not null");

        // Only dispatchers that are still reachable count, so a name whose dispatcher was
        // collected can be registered again.
        for (WeakReference<WorkerDispatcher> weakReference : map.values()) {
            WorkerDispatcher workerDispatcher = weakReference.get();
            if (workerDispatcher != null && workerDispatcher.getName().equals(threadPoolName)) {
                throw new IllegalArgumentException("\u7ebf\u7a0b\u6c60[" + threadPoolName
                        + "]\u5df2\u5b58\u5728\uff0c\u4e0d\u80fd\u91cd\u590d\u6ce8\u518c");
            }
        }
    }

    @Override
    public ThreadExecutor findThreadExecutorByThreadPoolName(String threadPoolName) {
        Assert.hasText(threadPoolName, "threadPoolName is not null");

        // Returns the first match in map iteration order; null when no executor matches or every
        // referent is gone.
        for (WeakReference<ThreadExecutor> weakReference : this.map.keySet()) {
            ThreadExecutor threadExecutor = weakReference.get();
            if (threadExecutor == null) {
                continue;
            }
            if (StringUtils.equals(threadExecutor.getThreadPoolName(), threadPoolName)) {
                return threadExecutor;
            }
        }

        return null;
    }

    @Override
    public void unregister(ThreadExecutor executor) {
        Assert.notNull(executor, "executor is not null");

        // Matches by reference identity, so an entry can be found only while its executor is still
        // reachable.
        for (Iterator<WeakReference<ThreadExecutor>> iterator = this.map.keySet().iterator(); iterator.hasNext();) {
            ThreadExecutor threadExecutor = iterator.next().get();
            if (threadExecutor == executor) {
                iterator.remove();
                break;
            }
        }
    }

    @Override
    public void run() {
        for (Map.Entry<WeakReference<ThreadExecutor>, WeakReference<WorkerDispatcher>> entry : this.map.entrySet()) {
            // Logs only when the executor is gone, the dispatcher still exists and has no active
            // workers; the entry is kept, so the same pool is logged again on every pass while
            // this holds.
            ThreadExecutor threadExecutor = entry.getKey().get();
            WorkerDispatcher workerDispatcher = entry.getValue().get();

            if (threadExecutor != null) {
                continue;
            }

            if (workerDispatcher == null) {
                continue;
            }

            if (workerDispatcher.getActiveWorkerCount() > 0) {
                continue;
            }

            ConcurrentMonitorLogger.error("\u7ebf\u7a0b\u6c60[" + workerDispatcher.getName()
                    + "]\u7684ThreadExecutor\u5f15\u7528\u5df2\u91ca\u653e\uff0c\u5728\u91ca\u653e\u524d\u672a\u8c03\u7528shutdown()\u65b9\u6cd5\uff0c\u5bfc\u81f4\u7ebf\u7a0b\u6c60\u5185\u5b58\u6cc4\u9732\uff0c\u8bf7\u4e1a\u52a1\u6392\u67e5\u6545\u969c\u539f\u56e0");
        }
    }

    @Override
    public void clearAllWorkers() {
        // Dispatchers that were already collected are skipped.
        for (WeakReference<WorkerDispatcher> weakReference : this.map.values()) {
            WorkerDispatcher workerDispatcher = weakReference.get();
            if (workerDispatcher == null) {
                continue;
            }

            workerDispatcher.clearAllWorkers();
        }
    }

    /**
     * Drops every entry without shutting down or clearing any dispatcher.
     */
    protected void unregisterAll() {
        this.map.clear();
    }

    @Override
    public boolean isTerminated() {
        // Always returns false.
        return false;
    }

}

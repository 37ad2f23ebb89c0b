/*
 * Hands out one shared ExecutorService per name, building it on first request with a 100-thread
 * cap and a 1000-slot queue and reusing it afterwards; this class never removes or shuts down an
 * executor it has stored.
 */
package com.prirarix.rcos.sk.connectkit.core.support.threadpool;

import com.prirarix.rcos.sk.base.concurrent.ThreadExecutors;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import org.springframework.util.Assert;

/**
 * Description: 默认的线程池获取工厂类
 *
 */
public class DefaultExecutorFactory implements ExecutorFactory {

    private static final int DEFAULT_MAX_QUEUE_SIZE = 1000;
    private static final int DEFAULT_MAX_THREAD_COUNT = 100;
    private final Map<String, ExecutorService> storageExecutors = new ConcurrentHashMap<>(8);

    /**
     * Synchronized so the lookup and the creation happen as one step; two threads asking for a new
     * name at once get the same executor, not two.
     */
    @Override
    public synchronized ExecutorService getExecutor(String name) {
        Assert.hasText(name, "name cannot be null");

        ExecutorService executorService = storageExecutors.get(name);
        if (executorService != null) {
            return executorService;
        }

        executorService = ThreadExecutors.newBuilder(name).maxThreadNum(DEFAULT_MAX_THREAD_COUNT).queueSize(DEFAULT_MAX_QUEUE_SIZE).build();
        storageExecutors.put(name, executorService);
        return executorService;
    }
}

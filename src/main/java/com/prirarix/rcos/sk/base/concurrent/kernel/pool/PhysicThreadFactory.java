/*
 * Creates the pool's threads through DeamonThreadFactory and names each one poolName-N, with N
 * counting up from 1. Before a runnable is handed to a thread, the decorator wraps it so its run
 * is timed into the recorder.
 */
package com.prirarix.rcos.sk.base.concurrent.kernel.pool;

import com.prirarix.rcos.sk.base.concurrent.kernel.factory.DeamonThreadFactory;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

import org.springframework.util.Assert;

/**
 * Description: 物理线程工厂
 */
class PhysicThreadFactory implements ThreadFactory {

    /**
     * Threads may be created concurrently. incrementAndGet makes the first suffix 1 and keeps each
     * suffix unique within this factory.
     */
    private final AtomicLong counter = new AtomicLong(0);

    private final String poolName;

    private final PhysicThreadDecorator decorator;

    PhysicThreadFactory(String poolName, PhysicsThreadRunnngTimeRecorder recroder) {
        // hasText rejects null, empty and whitespace-only names.
        Assert.hasText(poolName, "poolName is not null");

        Assert.notNull(recroder, "recroder is not null");

        this.poolName = poolName;

        this.decorator = new PhysicThreadDecorator(recroder);
    }

    @Override
    public Thread newThread(Runnable run) {
        Assert.notNull(run, "run is not null");

        // When ThreadPoolExecutor uses this factory, the runnable passed in is the pool's worker.
        // So the wrapping and its time record cover the thread's whole run, not one submitted
        // task.
        return DeamonThreadFactory.newThread(createThreadName(), decorator.decorate(run));
    }

    private String createThreadName() {
        return poolName + "-" + counter.incrementAndGet();
    }

}

/*
 * Limits how many callers run a Callable at the same time. Each execute takes one permit, blocking
 * until one is free, then runs the task on the calling thread and returns the permit afterwards.
 */
package com.prirarix.rcos.sk.base.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;

import org.springframework.util.Assert;

/**
 * Description: 信号量线程执行器
 */
public class SemaphoreExecutor {

    private final Semaphore semaphore;

    public SemaphoreExecutor(int permits) {
        Assert.isTrue(permits > 0, "permit must be larger than 0");

        this.semaphore = new Semaphore(permits);
    }

    public <T> T execute(Callable<T> callable) throws Exception {
        Assert.notNull(callable, "callable must not be null");
        // 仅在成功获取许可后才释放
        boolean acquired = false;
        try {
            semaphore.acquire();
            acquired = true;
            return callable.call();
        } catch (InterruptedException e) {
            // An InterruptedException from either acquire() or the callable itself is rethrown
            // wrapped in IllegalStateException. Other exceptions from the callable pass through
            // unchanged.
            throw new IllegalStateException(e);
        } finally {
            if (acquired) {
                semaphore.release();
            }
        }
    }

}

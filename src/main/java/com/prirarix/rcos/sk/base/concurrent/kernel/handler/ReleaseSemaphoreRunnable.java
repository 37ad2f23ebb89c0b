/*
 * Wraps a task so that the semaphore permit taken for it is released when it finishes. unwrap
 * exposes the inner task.
 */
package com.prirarix.rcos.sk.base.concurrent.kernel.handler;

import com.prirarix.rcos.sk.base.concurrent.wrapper.RunnableWrapper;

import java.util.concurrent.Semaphore;

import org.springframework.util.Assert;

/**
 * Description: 配额释放
 * <p>
 * 
 *
 */
class ReleaseSemaphoreRunnable implements Runnable, RunnableWrapper {

    private final Semaphore semaphore;

    private final Runnable runnable;

    ReleaseSemaphoreRunnable(Semaphore semaphore, Runnable runnable) {
        Assert.notNull(semaphore, "semaphore is not null");
        Assert.notNull(runnable, "runnable is not null");

        this.semaphore = semaphore;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        try {
            runnable.run();
        } finally {
            // The release sits in finally, so a task that throws still returns its permit. Without
            // this, the quota would shrink by one on each failure.
            semaphore.release();
        }
    }

    @Override
    public Runnable unwrap() {
        return runnable;
    }

}

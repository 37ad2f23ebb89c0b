/*
 * Holds kernel tasks in a DelayQueue, so poll returns a task only once its delay has expired and
 * returns null otherwise.
 */
package com.prirarix.rcos.sk.base.concurrent.kernel.queue;

import com.prirarix.rcos.sk.base.concurrent.kernel.KernelTaskRunnable;

import java.util.concurrent.DelayQueue;

import org.springframework.util.Assert;

class DefaultKernelTaskQueue implements KernelTaskQueue {

    private final DelayQueue<KernelTaskRunnable> innerQueue = new DelayQueue<>();

    @Override
    public KernelTaskRunnable poll() {
        return innerQueue.poll();
    }

    @Override
    public boolean remove(KernelTaskRunnable task) {
        Assert.notNull(task, "runnable is not null");
        return innerQueue.remove(task);
    }

    @Override
    public void offer(KernelTaskRunnable task) {
        Assert.notNull(task, "runnable is not null");
        // A task already in the queue, by equals, is ignored silently, so it is never queued
        // twice.
        if (innerQueue.contains(task)) {
            return;
        }
        innerQueue.offer(task);
    }


}

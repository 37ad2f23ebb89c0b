/*
 * Keeps worker queues that are ready to run, each with a delay in milliseconds, and poll releases
 * one only after its delay has expired. offer first searches for an entry holding the same worker
 * queue instance. If none exists, the new entry is added. If one exists, either the existing entry
 * stays and false is returned, or the new entry takes its place.
 */
package com.prirarix.rcos.sk.base.concurrent.kernel.queue;

import com.prirarix.rcos.sk.base.algorithm.Signums;
import com.prirarix.rcos.sk.base.concurrent.delay.TimeDelayFactoryBuilder;
import com.prirarix.rcos.sk.base.concurrent.delay.support.AbstractTimeDelaySupport;
import com.prirarix.rcos.sk.base.concurrent.executor.queue.WorkerQueue;

import java.util.concurrent.DelayQueue;

import org.springframework.util.Assert;

class DefaultReadyWorkerQueue implements ReadyWorkerQueue {

    /**
     * DelayQueue needs Delayed elements, so each worker queue is wrapped in a ReadyQueueElement
     * that carries its delay.
     */
    private final DelayQueue<ReadyQueueElement> innerQueue = new DelayQueue<>();


    @Override
    public WorkerQueue poll() {
        // innerQueue.poll() returns null both when the queue is empty and when no element's delay
        // has expired yet, and both cases become null here.
        ReadyQueueElement readyQueueElement = innerQueue.poll();
        if (readyQueueElement == null) {
            return null;
        }
        return readyQueueElement.workerQueue;
    }

    @Override
    public boolean offer(WorkerQueue workerQueue, long delayMills) {
        Assert.notNull(workerQueue, "workerQueue is not null");
        Assert.isTrue(delayMills >= 0, "delayMills >= 0");

        ReadyQueueElement newElement = new ReadyQueueElement(workerQueue, delayMills);

        ReadyQueueElement existElement = findExistElement(workerQueue);

        if (existElement == null) {
            return innerQueue.offer(newElement);
        } else if (Signums.isLessThan(existElement, newElement)) {
            // 队列中已经存在的元素比待插入的新元素延迟低，则不加入队列，保证队列中的是最小延迟
            return false;
        } else {
            // The replacement entry is queued before the old one is removed, so the worker queue
            // never drops out of the queue in between.
            innerQueue.offer(newElement);
            innerQueue.remove(existElement);
            return true;
        }
    }


    private ReadyQueueElement findExistElement(WorkerQueue workerQueue) {
        // Scans every element, expired or not, in linear time, and matches by reference rather
        // than equals.
        for (ReadyQueueElement readyQueueElement : innerQueue) {
            if (readyQueueElement.workerQueue == workerQueue) {
                return readyQueueElement;
            }
        }

        return null;
    }

    private static final class ReadyQueueElement extends AbstractTimeDelaySupport {
        private final WorkerQueue workerQueue;

        ReadyQueueElement(WorkerQueue workerQueue, long delayMills) {
            super(TimeDelayFactoryBuilder.build().newImmutableTimeDelay(delayMills));
            this.workerQueue = workerQueue;
        }
    }

}

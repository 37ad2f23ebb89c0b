/*
 * Checks that creating a dispatch handler for a worker queue leaves the queue collectable once the
 * caller drops its last reference to it.
 */
package com.prirarix.rcos.sk.base.concurrent.kernel.handler;

import static org.junit.Assert.assertNull;

import com.prirarix.rcos.sk.base.concurrent.executor.queue.WorkerQueue;
import com.prirarix.rcos.sk.base.concurrent.executor.queue.WorkerQueueFactory;

import java.lang.ref.WeakReference;

import org.junit.Test;

public class DispatchHandlerFactoryTest {

    // A worker queue that its owner drops is not kept alive by its cached handler.
    @Test
    public void droppedQueueIsReleased() throws Exception {
        WorkerQueue queue = WorkerQueueFactory.newLocalWorkerQueue(10);
        DispatchHandlerFactory.createWorkQueueDispatchHandler(queue);
        WeakReference<WorkerQueue> dropped = new WeakReference<>(queue);
        queue = null;
        // System.gc is only a request, so it is retried up to 50 times, 20 ms apart, and the loop
        // stops as soon as the reference clears.
        for (int i = 0; i < 50 && dropped.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertNull(dropped.get());
    }
}

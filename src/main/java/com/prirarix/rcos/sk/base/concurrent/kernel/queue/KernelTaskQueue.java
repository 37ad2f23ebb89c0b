/*
 * Contract for taking, adding and removing kernel tasks; the default implementation is a delay
 * queue that ignores duplicate offers.
 */
package com.prirarix.rcos.sk.base.concurrent.kernel.queue;

import com.prirarix.rcos.sk.base.concurrent.kernel.KernelTaskRunnable;

public interface KernelTaskQueue {

    KernelTaskRunnable poll();

    /**
     * 如果存在，则移除；不存在，则返回false
     */
    boolean remove(KernelTaskRunnable task);


    void offer(KernelTaskRunnable task);

}

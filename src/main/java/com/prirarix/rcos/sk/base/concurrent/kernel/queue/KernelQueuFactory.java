/*
 * Static factory for the default, package-private queue types; each call builds a new, independent
 * instance.
 */
package com.prirarix.rcos.sk.base.concurrent.kernel.queue;

public class KernelQueuFactory {

    public static KernelTaskQueue createKernelTaskQueue() {
        return new DefaultKernelTaskQueue();
    }

    public static ReadyWorkerQueue createReadyWorkerQueue() {
        return new DefaultReadyWorkerQueue();
    }

    private KernelQueuFactory() {

    }

}

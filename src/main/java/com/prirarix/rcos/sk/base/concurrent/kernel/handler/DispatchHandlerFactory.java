package com.prirarix.rcos.sk.base.concurrent.kernel.handler;

import com.prirarix.rcos.sk.base.concurrent.executor.queue.WorkerQueue;
import com.prirarix.rcos.sk.base.concurrent.kernel.queue.KernelTaskQueue;
import com.prirarix.rcos.sk.base.concurrent.kernel.queue.ReadyWorkerQueue;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import org.springframework.util.Assert;

/**
 * Description: 调度处理器工厂
 * <p>
 * 
 *
 */
public class DispatchHandlerFactory {

    /**
     * Weak keys: a handler entry disappears once its worker queue is no longer referenced anywhere
     * else. The handler holds its queue, so it is held weakly too, or the key would never be
     * cleared. Insertion is guarded by this map's monitor.
     */
    private static final WeakHashMap<WorkerQueue, WeakReference<WorkQueueDispatchHandler>> WORK_QUEUE_DISPATCH_HANDLER_MAP = new WeakHashMap<>();

    /**
     * 构造内核任务队列调度处理器
     * 
     * @param kernelTaskQueue 内核任务队列
     * @return 内核任务队列调度处理器
     */
    public static QueueDispatchHandler createKernelQueueDispatchHandler(KernelTaskQueue kernelTaskQueue) {
        Assert.notNull(kernelTaskQueue, "kernelTaskQueue is not null");

        return new KernelQueueDispatchHandler(kernelTaskQueue);
    }

    /**
     * 构建就绪队列的调度处理器
     * 
     * @param readyWorkerQueue 就绪任务队列
     * @return 就绪队列调度处理器
     */
    public static QueueDispatchHandler createReadyQueueDispatchHandler(ReadyWorkerQueue readyWorkerQueue) {
        Assert.notNull(readyWorkerQueue, "readyWorkerQueue is not null");

        return new ReadyQueueDispatchHandler(readyWorkerQueue);
    }

    /**
     * 构建任务队列的调度处理器
     * 
     * <p>
     * 通过Map方式构造可以保证多次请求获取的调度处理器是同一个 (while that handler is still referenced)
     * 
     * @param workerQueue 任务队列
     * @return 任务队列的调度处理器
     */
    static WorkQueueDispatchHandler createWorkQueueDispatchHandler(WorkerQueue workerQueue) {
        Assert.notNull(workerQueue, "workerQueue is not null");

        // This fast path returns the cached handler; the lookup holds the lock because get also purges stale entries.
        WorkQueueDispatchHandler handler;
        synchronized (WORK_QUEUE_DISPATCH_HANDLER_MAP) {
            handler = getCachedHandler(workerQueue);
        }
        if (handler != null) {
            return handler;
        }

        synchronized (WORK_QUEUE_DISPATCH_HANDLER_MAP) {
            // The map is checked again under the lock, so two threads racing on the same queue end
            // up with one handler.
            handler = getCachedHandler(workerQueue);
            if (handler != null) {
                return handler;
            }

            handler = new WorkQueueDispatchHandler(workerQueue);
            WORK_QUEUE_DISPATCH_HANDLER_MAP.put(workerQueue, new WeakReference<>(handler));
            return handler;
        }
    }

    private static WorkQueueDispatchHandler getCachedHandler(WorkerQueue workerQueue) {
        WeakReference<WorkQueueDispatchHandler> reference = WORK_QUEUE_DISPATCH_HANDLER_MAP.get(workerQueue);
        return reference == null ? null : reference.get();
    }

    private DispatchHandlerFactory() {

    }

}

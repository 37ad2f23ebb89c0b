/*
 * Drains the kernel task queue. Each live kernel runnable is run on the calling thread, not on the
 * given executor, and is then refreshed and offered back.
 */
package com.prirarix.rcos.sk.base.concurrent.kernel.handler;

import com.prirarix.rcos.sk.base.concurrent.kernel.KernelTaskRunnable;
import com.prirarix.rcos.sk.base.concurrent.kernel.exception.KernelExceptionHandler;
import com.prirarix.rcos.sk.base.concurrent.kernel.queue.KernelTaskQueue;

import java.util.concurrent.Executor;

import org.springframework.util.Assert;

/**
 * Description: 驱动内核任务队列的调度处理器
 * <p>
 * 
 *
 */
class KernelQueueDispatchHandler implements QueueDispatchHandler {

    private final KernelTaskQueue kernelQueue;

    /**
     * 构造器
     * 
     * 该构造器由{@linkplain DispatchHandlerFactory}引用
     * 
     * @param kernelQueue 内核任务队列
     */
    KernelQueueDispatchHandler(KernelTaskQueue kernelQueue) {
        Assert.notNull(kernelQueue, "kernelQueue is not null");

        this.kernelQueue = kernelQueue;
    }

    @Override
    public int dispatch(Executor executor) {

        // 本次执行的内核任务数
        int executed = 0;

        // The loop ends only when poll returns null. Every task that runs is offered back, so the
        // queue's own poll rules decide when the loop stops.
        while (true) {
            KernelTaskRunnable kernalRunnable = this.kernelQueue.poll();
            if (kernalRunnable == null) {
                break;
            }

            // The continue skips the refresh and re-offer, so a terminated runnable is simply
            // dropped; this is how finished tasks leave the queue.
            if (kernalRunnable.isTerminated()) {
                continue;
            }

            try {
                kernalRunnable.run();
                // Only runs that return normally are counted in executed.
                executed++;
            } catch (Throwable ex) {
                try {
                    // After the handler logs the failure, control falls through to the refresh
                    // below, so the failed task is rescheduled and the loop carries on.
                    KernelExceptionHandler.handlerException(ex, kernalRunnable);
                } catch (Throwable handlerEx) {
                    // 重新刷新内核任务，重新入队，避免内核任务因为异常处理失败而丢失
                    kernalRunnable.refresh();
                    this.kernelQueue.offer(kernalRunnable);
                    // The task is already back in the queue when the handler's own failure is
                    // rethrown, and the rethrow ends this dispatch pass.
                    throw handlerEx;
                }
            }

            // 重新刷新内核任务，重新入队
            kernalRunnable.refresh();
            this.kernelQueue.offer(kernalRunnable);
        }

        return executed;
    }
}

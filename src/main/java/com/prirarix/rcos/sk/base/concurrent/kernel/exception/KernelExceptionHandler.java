/*
 * Logs a throwable raised by a kernel task at a level chosen by its cause. If the unwrapped
 * throwable is an InterruptedException and the task is already terminated, it logs a normal stop
 * at info level. Any other interruption, or any other exception, is logged as an error naming the
 * task.
 */
package com.prirarix.rcos.sk.base.concurrent.kernel.exception;

import com.prirarix.rcos.sk.base.concurrent.able.Terminable;
import com.prirarix.rcos.sk.base.concurrent.logger.ConcurrentLogger;
import com.prirarix.rcos.sk.base.exception.ExceptionUtil;

import org.springframework.util.Assert;

/**
 * Description: 内核异常处理器
 * <p>
 * 
 */
public class KernelExceptionHandler {

    /**
     * InterruptedException作为一种特定的异常，需要特别处理：
     * <p>
     * 如果内核任务已终止，则报告任务因中断而正常终止
     * <p>
     * 如果内核任务未终止，则按未预期的异常报告
     * 
     * @param ex 异常
     * @param kernelTask 异常所在内核任务
     */
    public static void handlerException(Throwable ex, Terminable kernelTask) {
        Assert.notNull(ex, "ex is not null");
        Assert.notNull(kernelTask, "terminable is not null");

        // The type check uses the unwrapped result, but both error logs below pass the original
        // ex, so the logged stack trace keeps the whole chain.
        Throwable unwrappedEx = ExceptionUtil.unWrapException(ex, InterruptedException.class);

        if (unwrappedEx instanceof InterruptedException) {
            if (kernelTask.isTerminated()) {
                ConcurrentLogger.info("内核任务因为InterruptedException正常终止");
            } else {
                ConcurrentLogger.error("内核任务[" + kernelTask + "]执行出现未预期的InterruptedException，框架已启动重新调度，请排查故障", ex);
            }
        } else {
            ConcurrentLogger.error("内核任务[" + kernelTask + "]执行出现未预期的异常，框架已启动重新调度，请排查故障", ex);
        }
    }

    private KernelExceptionHandler() {

    }
}

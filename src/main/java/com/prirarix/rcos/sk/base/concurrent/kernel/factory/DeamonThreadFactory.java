/*
 * Creates named daemon threads, wires their uncaught throwables to the shared
 * DefaultUncaughtExceptionHandler, and registers each with ThreadStatHolder. The thread comes back
 * unstarted, so the caller must call start.
 */
package com.prirarix.rcos.sk.base.concurrent.kernel.factory;

import com.prirarix.rcos.sk.base.concurrent.kernel.exception.DefaultUncaughtExceptionHandler;

import org.springframework.util.Assert;

/**
 * Description: 创建守护线程，并设置默认的未捕获异常处理器
 * <p>
 * 
 *
 */
public final class DeamonThreadFactory {

    public static Thread newThread(String threadName, Runnable run) {
        Assert.hasText(threadName, "threadName is not blank");
        Assert.notNull(run, "run is not null");

        Thread thread = new Thread(run, threadName);
        thread.setDaemon(true);
        thread.setUncaughtExceptionHandler(DefaultUncaughtExceptionHandler.INSTANCE);
        ThreadStatHolder.put(thread);
        return thread;
    }

    private DeamonThreadFactory() {

    }
}

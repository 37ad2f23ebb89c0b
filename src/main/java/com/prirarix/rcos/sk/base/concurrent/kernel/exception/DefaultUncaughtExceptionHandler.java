/*
 * Logs at error level any thread that dies from an uncaught throwable, giving the thread's id, its
 * name and the throwable. One shared instance is exposed as INSTANCE, and the private constructor
 * blocks any others.
 */
package com.prirarix.rcos.sk.base.concurrent.kernel.exception;

import com.prirarix.rcos.sk.base.log.Logger;
import com.prirarix.rcos.sk.base.log.LoggerFactory;

import org.springframework.util.Assert;

/**
 * Description: 框架异常处理器
 * 
 */
public class DefaultUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    public static final DefaultUncaughtExceptionHandler INSTANCE = new DefaultUncaughtExceptionHandler();

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultUncaughtExceptionHandler.class);

    private DefaultUncaughtExceptionHandler() {

    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Both asserts run before anything is read, so a null thread or throwable fails here and
        // nothing is logged.
        Assert.notNull(thread, "thread is not null");
        Assert.notNull(ex, "ex is not null");

        long threadId = thread.getId();
        String threadName = thread.getName();
        LOGGER.error("线程-ID-[" + threadId + "]-名称-[" + threadName + "]-因为异常意外关闭，请排查故障", ex);
    }

}

/*
 * Static logging helpers for thread pool monitoring that write through the project's own Logger
 * and prefix a fixed monitoring tag to each message. All three levels reject a null or blank
 * message through Spring's Assert before anything is logged.
 */
package com.prirarix.rcos.sk.base.concurrent.logger;

import com.prirarix.rcos.sk.base.log.Logger;
import com.prirarix.rcos.sk.base.log.LoggerFactory;

import org.springframework.util.Assert;

public class ConcurrentMonitorLogger {

    private static final String TAG_NAME = "[线程池监控]";

    private static final Logger LOGGER = LoggerFactory.getLogger(ConcurrentMonitorLogger.class);

    public static void debug(String msg) {
        Assert.hasText(msg, "msg is not empty");
        LOGGER.debug(TAG_NAME + msg);
    }

    public static void info(String msg) {
        Assert.hasText(msg, "msg is not empty");
        LOGGER.info(TAG_NAME + msg);
    }

    public static void error(String msg) {
        Assert.hasText(msg, "msg is not empty");
        LOGGER.error(TAG_NAME + msg);
    }

    private ConcurrentMonitorLogger() {

    }

}

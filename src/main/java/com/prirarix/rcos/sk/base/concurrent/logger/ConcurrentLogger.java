/*
 * Static logging helpers for the thread pool that write through SLF4J. Every logging method
 * rejects a null or blank message with IllegalArgumentException from Spring's Assert before
 * anything is logged. error and info prefix the fixed tag, but debug uses a caller-given tag
 * instead.
 */
package com.prirarix.rcos.sk.base.concurrent.logger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.lang.Nullable;
import org.springframework.util.Assert;

public class ConcurrentLogger {

    private static final String TAG = "[线程池]";

    private static final Logger LOGGER = LoggerFactory.getLogger(ConcurrentLogger.class);

    public static void error(String msg, Throwable t) {
        Assert.hasText(msg, "msg is not blank");
        Assert.notNull(t, "t is not null");
        LOGGER.error(TAG + msg, t);
    }

    public static void error(String msg) {
        Assert.hasText(msg, "msg is not blank");
        LOGGER.error(TAG + msg);
    }

    public static void info(String msg) {
        Assert.hasText(msg, "msg is not blank");
        LOGGER.info(TAG + msg);
    }

    public static void debug(String tag, String msg, @Nullable Object... obj) {
        Assert.hasText(tag, "tag is not blank");
        Assert.hasText(msg, "msg is not blank");
        // The fixed tag is not added here; for example, tag pool and msg "size {}" give
        // "[pool]size {}", and obj fills the SLF4J placeholders.
        String fullMsg = "[" + tag + "]" + msg;
        LOGGER.debug(fullMsg, obj);
    }

    /**
     * Lets callers skip building costly debug arguments when debug output is off.
     */
    public static boolean isDebugEnabled() {
        return LOGGER.isDebugEnabled();
    }

    private ConcurrentLogger() {

    }
}

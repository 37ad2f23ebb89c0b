/*
 * Computes a delay from the retry count in the context and sleeps the calling thread for that
 * long; the context is only read, never changed.
 */
package com.prirarix.rcos.sk.connectkit.core.support.retry;

import com.prirarix.rcos.sk.base.log.Logger;
import com.prirarix.rcos.sk.base.log.LoggerFactory;
import com.prirarix.rcos.sk.connectkit.api.support.ConnectorBackoffContext;
import com.prirarix.rcos.sk.connectkit.api.support.ConnectorBackoffPolicy;
import com.prirarix.rcos.sk.connectkit.api.support.InvokerLoggingSupport;

import java.util.concurrent.TimeUnit;

import org.springframework.util.Assert;

/**
 * Description: 默认的重试退避策略，使用指数退避策略，上限为30秒
 *
 */
public class DefaultBackoffPolicy implements ConnectorBackoffPolicy {

    private static final int DEFAULT_MULTIPLIER = 2;

    private static final long DEFAULT_INTERVAL = 100L;

    private static final long MAX_BACKOFF_TIME = TimeUnit.SECONDS.toMillis(30);

    private static final Logger LOGGER = LoggerFactory.getLogger(InvokerLoggingSupport.class);

    @Override
    public void backoff(ConnectorBackoffContext backoffContext) throws InterruptedException {
        Assert.notNull(backoffContext, "backoffContext cannot be null");

        final int retryCount = backoffContext.getRetryCount();
        // The delay is 100 ms times 2 to the power of the retry count: 0 gives 100 ms, 1 gives 200
        // and 3 gives 800. From count 9 (51200 ms) onward the 30000 ms cap applies.
        long nextBackoffTime = getNextInterval(retryCount);
        // 间隔不超过30s
        nextBackoffTime = Math.min(nextBackoffTime, MAX_BACKOFF_TIME);
        LOGGER.info("Retry currentBackoffTime={}, alreadyBackoffTime={}, retryCount={}", nextBackoffTime,
                backoffContext.getAlreadyBackoffTime(), retryCount);
        // Blocks the invoking thread; an interrupt ends the wait early and reaches the caller as
        // InterruptedException.
        Thread.sleep(nextBackoffTime);
    }

    /**
     * 使用指数退避
     *
     * @param nextIndex 重试次数
     * @return 下一次的时间间隔
     */
    private long getNextInterval(int nextIndex) {
        return DEFAULT_INTERVAL * ((long) Math.pow(DEFAULT_MULTIPLIER, nextIndex));
    }
}

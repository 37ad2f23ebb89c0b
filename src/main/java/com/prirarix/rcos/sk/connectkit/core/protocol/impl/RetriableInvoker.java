/*
 * Decorator that adds retries to another invoker when the invocation asks for a positive retry
 * count; otherwise calls pass straight through. Retry state lives in a RetryContext started for
 * each call: the attempt count, the last exception and the backoff policy. Each failed attempt is
 * registered with the context before it decides whether to back off and try again. All other
 * Invoker methods delegate unchanged to the wrapped invoker. Log lines appear under the logger
 * named for InvokerLoggingSupport, not for this class.
 */
package com.prirarix.rcos.sk.connectkit.core.protocol.impl;

import com.prirarix.rcos.sk.base.log.Logger;
import com.prirarix.rcos.sk.base.log.LoggerFactory;
import com.prirarix.rcos.sk.connectkit.api.exception.ConnectorExceptionTranslator;
import com.prirarix.rcos.sk.connectkit.api.invocation.ConnectkitResult;
import com.prirarix.rcos.sk.connectkit.api.invocation.Invocation;
import com.prirarix.rcos.sk.connectkit.api.invocation.Result;
import com.prirarix.rcos.sk.connectkit.api.support.ConnectorBackoffContext;
import com.prirarix.rcos.sk.connectkit.api.support.InvokerLoggingSupport;
import com.prirarix.rcos.sk.connectkit.core.invocation.ConnectkitInvocation;
import com.prirarix.rcos.sk.connectkit.core.protocol.Invoker;
import com.prirarix.rcos.sk.connectkit.core.protocol.RemoteURL;
import com.prirarix.rcos.sk.connectkit.core.support.retry.RetryContext;

import org.springframework.util.Assert;

/**
 * Description: 可重试的服务执行者
 *
 * @param <T> 服务接口
 */
public class RetriableInvoker<T> implements Invoker<T> {

    /**
     * 日志记录
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(InvokerLoggingSupport.class);

    /**
     * The wrapped invoker; in AbstractProtocol.refer this is the invoker that doRefer returned.
     */
    private final Invoker<T> invoker;

    /**
     * RetriableInvoker构造方法
     *
     * @param invoker 服务执行者
     */
    public RetriableInvoker(Invoker<T> invoker) {
        Assert.notNull(invoker, "invoker cannot be null");
        this.invoker = invoker;
    }

    @Override
    public Class<T> getInterface() {
        return invoker.getInterface();
    }

    @Override
    public final Result invoke(Invocation invocation) {
        Assert.notNull(invocation, "invocation cannot be null");
        // A retry count of zero or below takes the plain path; for example, getRetries() == 0
        // calls the wrapped invoker exactly once.
        if (needRetry(invocation)) {
            return retryInvoke(invocation);
        }
        return invoker.invoke(invocation);
    }

    @Override
    public ConnectorExceptionTranslator getExceptionTranslator() {
        return invoker.getExceptionTranslator();
    }

    @Override
    public RemoteURL getUrl() {
        return invoker.getUrl();
    }

    @Override
    public boolean isAvailable() {
        return invoker.isAvailable();
    }

    @Override
    public void destroy() {
        invoker.destroy();
    }

    private boolean needRetry(Invocation invocation) {
        return invocation.getRetries() > 0;
    }

    /**
     * retry invoking<br>
     *
     * @param invocation specified {@link Invocation}
     * @return invoking result
     */
    private Result retryInvoke(Invocation invocation) {
        try {
            RetryContext context = RetryContext.startRetry(invocation);
            // 不断循环调用，直到成功或达到最大次数
            while (true) {
                // canRetry is checked before every attempt as well as after each failure. When the
                // context refuses another attempt, the last registered exception is returned as a
                // failed result.
                if (!context.canRetry()) {
                    return new ConnectkitResult(null, context.getLastException());
                }
                int retryCount = context.getRetryCount();
                // The first pass has retryCount 0 and is not marked; later passes flag the
                // invocation as retrying, and the cast requires it to be a ConnectkitInvocation.
                if (retryCount > 0) {
                    // 标记重新尝试打日志
                    ((ConnectkitInvocation) invocation).setRetrying(true);
                    LOGGER.info("Retry invoke {}: count={}", invocation.getMethodName(), retryCount);
                }

                // 尝试调用
                try {
                    // A failure that the wrapped invoker packs into its result reaches the catch
                    // below, and so a retry, only if resolve throws it.
                    Result result = invoker.invoke(invocation);
                    return new ConnectkitResult(result.resolve());
                } catch (Throwable e) {
                    // 注册异常
                    context.registerException(e);
                    // 可以重试，调用退避策略
                    if (context.canRetry()) {
                        // Backoff runs only when another attempt is allowed, and endBackoff runs
                        // in finally so the context leaves backoff even if the wait is
                        // interrupted.
                        try {
                            ConnectorBackoffContext backoffContext = context.startBackoff();
                            context.getBackoffPolicy().backoff(backoffContext);
                        } catch (InterruptedException interrupted) {
                            LOGGER.warn("Abort retry because interrupted: count={}", context.getRetryCount());
                            // Rethrowing leaves the retry loop; the outer catch logs the exception
                            // and returns it as a failed result.
                            throw interrupted;
                        } finally {
                            context.endBackoff();
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // 其他异常
            LOGGER.error("Exception in retry", e);
            // Exceptions from starting the context or from backing off end up here and are
            // returned rather than thrown, just like exhausted retries.
            return new ConnectkitResult(null, e);
        }
    }
}

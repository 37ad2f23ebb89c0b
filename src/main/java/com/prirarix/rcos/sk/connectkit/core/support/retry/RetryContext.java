/*
 * Holds the state of one invocation's retry loop: the failure count, the last failure, and the
 * retry and backoff policies resolved for the invoked method. Each failure is recorded through
 * registerException, after which canRetry checks the count against the maximum and then asks the
 * policy chain. Backoff rounds are bracketed by startBackoff and endBackoff, which share one
 * DefaultBackoffContext.
 */
package com.prirarix.rcos.sk.connectkit.core.support.retry;

import com.prirarix.rcos.sk.connectkit.api.invocation.Invocation;
import com.prirarix.rcos.sk.connectkit.api.support.ConnectorBackoffContext;
import com.prirarix.rcos.sk.connectkit.api.support.ConnectorBackoffPolicy;
import com.prirarix.rcos.sk.connectkit.core.invocation.ConnectkitInvocation;

import java.util.LinkedList;

import org.springframework.util.Assert;

/**
 * Description: 重试上下文
 *
 */
public class RetryContext {

    private final long beginTime;

    private final LinkedList<Throwable> exceptionList ;

    private int retryCount;

    private final int totalRetries;

    private Throwable lastException;

    private final RetryPolicyChain policyChain;

    private final ConnectorBackoffPolicy backoffPolicy;

    private ConnectorBackoffContext backoffContext;

    /**
     * 启动重试
     *
     * @param invocation 调用的请求对象
     * @return 重试流程上下文
     */
    public static RetryContext startRetry(Invocation invocation) {
        // Only ConnectkitInvocation is handled; any other Invocation fails this cast with
        // ClassCastException.
        ConnectkitInvocation connectkitInvocation = (ConnectkitInvocation) invocation;
        // The key is the fully qualified interface name, a dot and the method name, for example
        // com.example.Api.query, which matches the holder's per-method map keys.
        String methodName = connectkitInvocation.getInterfaceClass().getName() + "." + connectkitInvocation.getMethodName();
        int totalRetries = connectkitInvocation.getRetries();
        RetryPolicyHolder retryPolicyHolder = connectkitInvocation.getRemoteURL().getRetryPolicyHolder();
        RetryPolicyChain retryPolicyChain = retryPolicyHolder.getRetryPolicy(methodName);
        ConnectorBackoffPolicy backoffPolicy = retryPolicyHolder.getBackoffPolicy(methodName);
        return new RetryContext(totalRetries, retryPolicyChain, backoffPolicy);
    }

    /**
     * 创建一个重试上下文
     *
     * @param totalRetries  最大的重试次数
     * @param policyChain   重试策略
     * @param backoffPolicy 重试退避策略
     */
    public RetryContext(int totalRetries, RetryPolicyChain policyChain, ConnectorBackoffPolicy backoffPolicy) {
        // A value of zero or less is rejected, so at least one retry can follow a failure that the
        // chain accepts.
        Assert.isTrue(totalRetries > 0, "totalRetries must be greater than 0");
        Assert.notNull(policyChain, "retryPolicy cannot be null");
        Assert.notNull(backoffPolicy, "backoffPolicy cannot be null");
        this.beginTime = System.currentTimeMillis();
        this.totalRetries = totalRetries;
        this.exceptionList = new LinkedList<>();
        this.policyChain = policyChain;
        this.backoffPolicy = backoffPolicy;
    }

    /**
     * check this retry action can continue
     * @return True presents can continue, otherwise cannot
     */
    public boolean canRetry() {
        // 超过最大重试次数则不再重试
        if (retryCount > totalRetries) {
            // Example with totalRetries 2: the answer may be true at counts 0, 1 and 2 and turns
            // false once the third failure is registered.
            return false;
        }

        // 尚未记录异常时允许重试
        if (lastException == null) {
            return true;
        }

        // The chain judges only the most recent exception; earlier failures play no part.
        return policyChain.canRetry(lastException);
    }

    /**
     * 记录每次调用发生的异常
     *
     * @param throwable exception
     */
    public void registerException(Throwable throwable) {
        Assert.notNull(throwable, "exception cannot be null");
        exceptionList.add(throwable);
        lastException = throwable;
        // 每次出现异常则记录一次
        retryCount++;
    }

    public ConnectorBackoffContext startBackoff() {
        // Created on first use and reused afterwards, so one context accumulates the totals and
        // history of every round.
        if (backoffContext == null) {
            backoffContext = new DefaultBackoffContext();
        }
        ((DefaultBackoffContext) backoffContext).startBackoff(retryCount);
        return backoffContext;
    }

    public void endBackoff() {
        if (backoffContext != null) {
            ((DefaultBackoffContext) backoffContext).endBackoff();
        } else {
            // Calling endBackoff before any startBackoff breaks the required order.
            throw new IllegalStateException("backoffContext还未创建，请先通过startBackoff开始退避流程");
        }
    }

    /**
     * 获取本次调用耗费的时间
     *
     * @return 调用耗费的时间
     */
    public long getTotalInvokeTime() {
        // Measured from construction, so the figure covers all attempts and backoffs so far.
        return System.currentTimeMillis() - beginTime;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public ConnectorBackoffPolicy getBackoffPolicy() {
        return backoffPolicy;
    }

    public Throwable getLastException() {
        return lastException;
    }
}

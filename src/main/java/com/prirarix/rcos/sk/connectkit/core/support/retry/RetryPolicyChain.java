/*
 * Combines retry policies with a logical OR: they are consulted in array order, and the first one
 * that accepts the throwable ends the check with true.
 */
package com.prirarix.rcos.sk.connectkit.core.support.retry;

import com.prirarix.rcos.sk.connectkit.api.support.ConnectorRetryPolicy;

import org.springframework.util.Assert;

/**
 * Description: 重试策略链，当前链路中的任意一个策略允许后续即可重试
 *
 */
public class RetryPolicyChain {

    private final ConnectorRetryPolicy[] retryPolicyArr;

    public RetryPolicyChain(ConnectorRetryPolicy[] retryPolicyArr) {
        // An empty chain is rejected, so canRetry always consults at least one policy.
        Assert.notEmpty(retryPolicyArr, "retryPolicy cannot be empty");
        this.retryPolicyArr = retryPolicyArr;
    }


    /**
     * 检查是否允许重试
     *
     * @param throwable 当前抛出的异常，不能为null
     * @return true允许，反之false
     */
    public boolean canRetry(Throwable throwable) {
        Assert.notNull(throwable, "throwable cannot be null");
        for (ConnectorRetryPolicy retryPolicy : retryPolicyArr) {
            if (retryPolicy.canRetry(throwable)) {
                return true;
            }
        }
        // Reached only when every policy has declined.
        return false;
    }

    public ConnectorRetryPolicy[] getRetryPolicyArr() {
        return retryPolicyArr;
    }
}

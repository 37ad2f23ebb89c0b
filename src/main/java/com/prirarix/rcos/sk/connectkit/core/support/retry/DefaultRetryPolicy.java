/*
 * Allows a retry only for a BusinessException whose key equals the decimal text of one of four
 * category codes: network, timeout, block or forbidden.
 */
package com.prirarix.rcos.sk.connectkit.core.support.retry;

import com.google.common.collect.ImmutableSet;
import com.prirarix.rcos.sk.base.exception.BusinessException;
import com.prirarix.rcos.sk.connectkit.api.exception.ConnectkitExceptionCategory;
import com.prirarix.rcos.sk.connectkit.api.support.ConnectorRetryPolicy;

import java.util.Set;

import org.springframework.util.Assert;

/**
 * Description: 默认的重试策略
 *
 */
public class DefaultRetryPolicy implements ConnectorRetryPolicy {

    private static final Set<String> RETRY_EXCEPTION_KEY = ImmutableSet
            .of(String.valueOf(ConnectkitExceptionCategory.NETWORK_EXCEPTION.getCode()),
                    String.valueOf(ConnectkitExceptionCategory.TIMEOUT_EXCEPTION.getCode()),
                    String.valueOf(ConnectkitExceptionCategory.BLOCK_EXCEPTION.getCode()),
                    String.valueOf(ConnectkitExceptionCategory.FORBIDDEN_EXCEPTION.getCode()));

    @Override
    public boolean canRetry(Throwable throwable) {
        Assert.notNull(throwable, "throwable cannot be null");

        // Only the throwable itself is checked, not its cause chain, so a qualifying
        // BusinessException wrapped inside another exception is not retried.
        if (throwable instanceof BusinessException) {
            String key = ((BusinessException) throwable).getKey();
            return RETRY_EXCEPTION_KEY.contains(key);
        }
        return false;
    }

    @Override
    public int getOrder() {
        // OrderComparator uses this value of 0 to place the policy among any per-method ones in
        // RetryPolicyHolder.
        return 0;
    }
}

/*
 * Resolves, per method name, which retry policies and which backoff policy apply. Retry policies
 * are combined: the default always takes part, and a method-specific policy, if one is mapped,
 * sits beside it. Backoff is a choice instead: a method-specific policy replaces the default
 * outright.
 */
package com.prirarix.rcos.sk.connectkit.core.support.retry;

import com.prirarix.rcos.sk.connectkit.api.support.ConnectorBackoffPolicy;
import com.prirarix.rcos.sk.connectkit.api.support.ConnectorRetryPolicy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.core.OrderComparator;
import org.springframework.util.Assert;

/**
 * Description: 重试策略持有者，用于持有重试和退避策略
 *
 */
public class RetryPolicyHolder {

    private final ConnectorRetryPolicy defaultRetryPolicy;

    private final ConnectorBackoffPolicy defaultBackoffPolicy;

    /**
     * Keys are the fully qualified interface name, a dot and the method name, as
     * RetryContext.startRetry builds them.
     */
    private final Map<String, ConnectorRetryPolicy> externalRetryPolicyMap;

    private final Map<String, ConnectorBackoffPolicy> externalBackoffPolicyMap;

    public RetryPolicyHolder(ConnectorRetryPolicy defaultRetryPolicy, ConnectorBackoffPolicy defaultBackoffPolicy,
                             Map<String, ConnectorRetryPolicy> externalRetryPolicyMap,
                             Map<String, ConnectorBackoffPolicy> externalBackoffPolicyMap) {
        Assert.notNull(defaultBackoffPolicy, "defaultRetryPolicy cannot be null");
        Assert.notNull(defaultBackoffPolicy, "defaultBackoffPolicy cannot be null");
        Assert.notNull(externalRetryPolicyMap, "externalRetryPolicyMap cannot be null");
        Assert.notNull(externalBackoffPolicyMap, "externalBackoffPolicyMap cannot be null");
        this.defaultRetryPolicy = defaultRetryPolicy;
        this.defaultBackoffPolicy = defaultBackoffPolicy;
        this.externalRetryPolicyMap = externalRetryPolicyMap;
        this.externalBackoffPolicyMap = externalBackoffPolicyMap;
    }


    /**
     * 通过方法名获取重试策略链
     *
     * @param methodName 方法名
     * @return 重试策略链
     */
    public RetryPolicyChain getRetryPolicy(String methodName) {
        Assert.hasText(methodName, "methodName cannot be null");

        // 重试策略按优先级来
        List<ConnectorRetryPolicy> retryPolicies = new ArrayList<>(2);
        // 加入默认的策略
        retryPolicies.add(defaultRetryPolicy);
        // At most two policies result: the default and one override.
        if (externalRetryPolicyMap.containsKey(methodName)) {
            // Policies with equal order values are both kept; the stable sort places the default first.
            retryPolicies.add(externalRetryPolicyMap.get(methodName));
        }
        // Lower order values come first. Because the chain ORs its members, order decides only
        // which policy is asked first, not the outcome, provided the policies have no side
        // effects.
        OrderComparator.sort(retryPolicies);

        // A new chain is built on every call and nothing is cached.
        return new RetryPolicyChain(retryPolicies.toArray(new ConnectorRetryPolicy[] {}));
    }

    /**
     * 通过方法名获取退避策略
     *
     * @param methodName 方法名
     * @return 退避策略
     */
    public ConnectorBackoffPolicy getBackoffPolicy(String methodName) {
        Assert.hasText(methodName, "methodName cannot be null");

        // Example: if only com.example.Api.query is mapped, that method gets its own backoff
        // policy and every other method gets the default passed to the constructor.
        if (externalBackoffPolicyMap.containsKey(methodName)) {
            return externalBackoffPolicyMap.get(methodName);
        }
        return defaultBackoffPolicy;
    }
}

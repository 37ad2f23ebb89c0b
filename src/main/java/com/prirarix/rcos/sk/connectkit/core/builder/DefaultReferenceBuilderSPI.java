/*
 * Turns a ReferenceBuilder into a client-side proxy. build copies every builder setting into a
 * fresh ReferenceConfig and adds a RetryPolicyHolder only when the builder supplies a retry or
 * backoff policy. It then returns ReferenceConfig.get(), which fills unset parts with defaults and
 * creates the proxy. createRetryPolicyHolder gives every public method of the interface the
 * supplied policies, keyed by the fully qualified interface name plus the method name, and passes
 * a DefaultRetryPolicy and a DefaultBackoffPolicy into the holder alongside those maps.
 */
package com.prirarix.rcos.sk.connectkit.core.builder;

import com.google.common.collect.ImmutableList;
import com.prirarix.rcos.sk.connectkit.api.builder.ReferenceBuilder;
import com.prirarix.rcos.sk.connectkit.api.builder.ReferenceBuilderSPI;
import com.prirarix.rcos.sk.connectkit.api.support.ConnectorBackoffPolicy;
import com.prirarix.rcos.sk.connectkit.api.support.ConnectorRetryPolicy;
import com.prirarix.rcos.sk.connectkit.core.config.ReferenceConfig;
import com.prirarix.rcos.sk.connectkit.core.support.retry.DefaultBackoffPolicy;
import com.prirarix.rcos.sk.connectkit.core.support.retry.DefaultRetryPolicy;
import com.prirarix.rcos.sk.connectkit.core.support.retry.RetryPolicyHolder;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.springframework.lang.Nullable;
import org.springframework.util.Assert;

/**
 * Description: {@link ReferenceBuilderSPI}默认实现
 */
public class DefaultReferenceBuilderSPI implements ReferenceBuilderSPI {

    @Override
    public <T> T build(ReferenceBuilder<T> builder) {
        // Spring's Assert throws IllegalArgumentException for a null builder before any config is
        // built.
        Assert.notNull(builder, "builder is not null");

        ReferenceConfig<T> referenceConfig = new ReferenceConfig<>();
        referenceConfig.setAddress(builder.getAddress());
        referenceConfig.setPort(builder.getPort());
        referenceConfig.setProtocol(builder.getProtocol());
        referenceConfig.setInterfaceClass(builder.getInterfaceClass());
        referenceConfig.setClassLoader(builder.getClassLoader());
        referenceConfig.setTransporter(builder.getTransporter());
        referenceConfig.setCodec(builder.getCodec());
        referenceConfig.setKeyStore(builder.getKeyStore());
        referenceConfig.setKeyPass(builder.getKeyPass());
        referenceConfig.setTrustStore(builder.getTrustStore());
        referenceConfig.setTrustPass(builder.getTrustPass());
        referenceConfig.setHasClientAuth(builder.getHasClientAuth());
        referenceConfig.setConnectorDataWrapper(builder.getDataWrapper());
        referenceConfig.setConnectorManager(builder.getConnectorManager());
        // The builder's listener list is copied into an immutable list, so later changes to the
        // builder do not reach this config; Guava's copyOf rejects null elements.
        referenceConfig.setConnectorListenerList(ImmutableList.copyOf(builder.getListenerList().build()));

        referenceConfig.setUserName(builder.getUserName());
        referenceConfig.setPassword(builder.getPassword());
        referenceConfig.setExceptionTranslator(builder.getExceptionTranslator());
        referenceConfig.setPathPrefix(builder.getPathPrefix());

        referenceConfig.setTimeout(builder.getTimeout());
        referenceConfig.setRetries(builder.getRetries());
        referenceConfig.setFrameCodec(builder.getFrameCodec());
        referenceConfig.setCompatibleHandler(builder.getCompatibleHandler());
        referenceConfig.setSerialization(builder.getSerialization());

        ConnectorRetryPolicy retryPolicy = builder.getRetryPolicy();
        ConnectorBackoffPolicy backoffPolicy = builder.getBackoffPolicy();
        // When neither policy is given, the holder stays null, and
        // ReferenceConfig.checkAndUpdateConfig later installs a default holder with empty
        // per-method maps.
        if (retryPolicy != null || backoffPolicy != null) {
            referenceConfig.setRetryPolicyHolder(
                    createRetryPolicyHolder(builder.getInterfaceClass(), retryPolicy, backoffPolicy));
        }

        // get() is where missing defaults are resolved and the invoker is referred, so it can
        // throw IllegalStateException if the remote invoker is unavailable.
        return referenceConfig.get();
    }

    private RetryPolicyHolder createRetryPolicyHolder(Class<?> interfaceClass, @Nullable ConnectorRetryPolicy retryPolicy,
            @Nullable ConnectorBackoffPolicy backoffPolicy) {
        // Assumes the builder set an interface class; a null class fails here with a
        // NullPointerException.
        String interfaceClassName = interfaceClass.getName();
        Map<String, ConnectorRetryPolicy> retryPolicyMap = new HashMap<>();
        Map<String, ConnectorBackoffPolicy> backoffPolicyMap = new HashMap<>();
        // getMethods returns public methods, including inherited ones. Overloads share a name, so
        // they collapse into one key: a Foo interface with query(int) and query(String) yields a
        // single "Foo.query" entry holding the same policy.
        Method[] methods = interfaceClass.getMethods();

        // 在接口全限定名下，配置的重试策略和退避策略均作用于每一个方法
        int methodCnt = methods.length;
        for (int i = 0; i < methodCnt; i++) {
            String methodName = interfaceClassName + '.' + methods[i].getName();
            if (retryPolicy != null) {
                retryPolicyMap.put(methodName, retryPolicy);
            }
            if (backoffPolicy != null) {
                backoffPolicyMap.put(methodName, backoffPolicy);
            }
        }
        // A map whose policy was not supplied stays empty; for example, passing only a backoff
        // policy leaves retryPolicyMap with no entries.
        return new RetryPolicyHolder(new DefaultRetryPolicy(), new DefaultBackoffPolicy(), retryPolicyMap,
                backoffPolicyMap);
    }
}

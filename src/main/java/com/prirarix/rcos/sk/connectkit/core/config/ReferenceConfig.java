/*
 * Client-side reference configuration that turns protocol, address, port, SSL and transport
 * settings into a proxy for the remote interface. get() first fills unset collaborators with
 * ExtensionLoader extensions named by the protocol. On the first call it asks the protocol to
 * refer an Invoker for a RemoteURL built from this config, then wraps it with the shared
 * ProxyFactory; the proxy stays cached until destroy(). Default connector managers are shared
 * across instances through a static map keyed by protocol, address and port, and are destroyed by
 * a JVM shutdown hook. Equality and hash code depend only on the interface name.
 */
package com.prirarix.rcos.sk.connectkit.core.config;

import com.google.common.collect.ImmutableSet;
import com.prirarix.rcos.sk.base.loader.ExtensionLoader;
import com.prirarix.rcos.sk.base.log.Logger;
import com.prirarix.rcos.sk.base.log.LoggerFactory;
import com.prirarix.rcos.sk.connectkit.api.connect.ConnectorListener;
import com.prirarix.rcos.sk.connectkit.api.connect.ConnectorManager;
import com.prirarix.rcos.sk.connectkit.api.connect.DefaultConnectorManager;
import com.prirarix.rcos.sk.connectkit.api.connect.SslConfig;
import com.prirarix.rcos.sk.connectkit.api.data.ConnectorDataWrapper;
import com.prirarix.rcos.sk.connectkit.api.exception.ConnectorExceptionTranslator;
import com.prirarix.rcos.sk.connectkit.api.tcp.codec.TcpFrameCodec;
import com.prirarix.rcos.sk.connectkit.api.tcp.compatible.CompatibleHandler;
import com.prirarix.rcos.sk.connectkit.api.tcp.frame.TcpFrame;
import com.prirarix.rcos.sk.connectkit.core.interceptor.ConnectorInterceptorHolder;
import com.prirarix.rcos.sk.connectkit.core.interceptor.ConnectorInterceptorLoader;
import com.prirarix.rcos.sk.connectkit.core.protocol.Invoker;
import com.prirarix.rcos.sk.connectkit.core.protocol.Protocol;
import com.prirarix.rcos.sk.connectkit.core.protocol.RemoteURL;
import com.prirarix.rcos.sk.connectkit.core.proxy.ProxyFactory;
import com.prirarix.rcos.sk.connectkit.core.support.retry.DefaultBackoffPolicy;
import com.prirarix.rcos.sk.connectkit.core.support.retry.DefaultRetryPolicy;
import com.prirarix.rcos.sk.connectkit.core.support.retry.RetryPolicyHolder;
import com.prirarix.rcos.sk.connectkit.core.util.BeanUtils;
import com.prirarix.rcos.sk.connectkit.core.util.Objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.lang.Nullable;
import org.springframework.util.Assert;

/**
 * Description: 引用配置类，用于向服务端发起请求，调用服务端提供的功能。注：该类能获取配置产生的动态服务，不提供静态服务
 */
public class ReferenceConfig<T> extends AbstractReferenceConfig {

    private static final long serialVersionUID = 2678406814184348436L;

    private static final Logger LOGGER = LoggerFactory.getLogger(ReferenceConfig.class);

    // JVM结束时，统一销毁ConnectManager
    private static ConcurrentHashMap<String, DefaultConnectorManager> GENERATE_CONNECTOR_MANAGER_MAP =
            new ConcurrentHashMap<>();

    // 代理工厂
    private static final ProxyFactory PROXY_FACTORY;
    static {
        // The hook is registered once, at class load, and destroys every shared default manager in
        // the map. Managers passed in through setConnectorManager never enter the map and are not
        // destroyed here.
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                for (DefaultConnectorManager connectorManager : GENERATE_CONNECTOR_MANAGER_MAP.values()) {
                    destroyConnectManager(connectorManager);
                }
            }
        }));
        // Resolved once for the class and shared by every instance.
        PROXY_FACTORY = ExtensionLoader.getExtensionLoader(ProxyFactory.class).getDefaultExtension();
    }

    /**
     * 引用服务的协议
     */
    private Protocol refprotocol;

    /**
     * 服务映射的URL
     */
    private String url;

    /**
     * 服务拦截器
     */
    private transient ConnectorInterceptorHolder interceptorHolder;

    /**
     * 连接监听器
     */
    private transient List<ConnectorListener> connectorListenerList;

    /**
     * 数据封装器
     */
    private transient ConnectorDataWrapper connectorDataWrapper;

    /**
     * 连接管理器
     */
    private transient ConnectorManager connectorManager;

    /**
     * 重试策略
     */
    private transient RetryPolicyHolder retryPolicyHolder;

    /**
     * tcp帧编解码器
     */
    private TcpFrameCodec<TcpFrame> frameCodec;

    /**
     * 兼容策略处理器
     */
    private CompatibleHandler compatibleHandler;

    /**
     * 服务对象
     */
    private T ref;

    /**
     * 调用的invoker
     */
    private transient volatile Invoker<?> invoker;

    /**
     * 销毁标识
     */
    private transient volatile boolean hasDestroyed;

    /**
     * Fields are filled through setters; get() supplies defaults for collaborators left unset.
     */
    public ReferenceConfig() {

    }

    /**
     * 基于安其他引用配置创建引用配置
     * 
     * @param referenceConfig 引用配置
     */
    public ReferenceConfig(ReferenceConfig<?> referenceConfig) {
        // A null source config fails with IllegalArgumentException before any property is copied.
        Assert.notNull(referenceConfig, "referenceConfig can not be null");
        BeanUtils.copyProperties(referenceConfig, this);
    }

    /**
     * 获取服务实例
     *
     * @return T 远程服务引用
     */
    public synchronized T get() {
        // 检查和更新配置
        checkAndUpdateConfig();

        // The check runs after defaults are filled, so a destroyed config still resolves defaults
        // but then refuses to hand out a new proxy.
        if (hasDestroyed) {
            throw new IllegalStateException("[sk-connectkit] The invoker of " + url + " has already destroyed");
        }

        // The proxy is built only once; because get() is synchronized, concurrent first calls
        // cannot refer two invokers.
        if (ref == null) {
            ref = createProxy();
        }

        return ref;
    }

    /**
     * 检查并更新配置。文件、环境配置等方式的配置，检查是必要配置是否准备完成
     */
    public void checkAndUpdateConfig() {
        if (refprotocol == null) {
            // The protocol name must match a registered Protocol extension.
            refprotocol = ExtensionLoader.getExtensionLoader(Protocol.class).getExtension(protocol);
        }

        if (StringUtils.isEmpty(url)) {
            url = String.format("%s://%s:%s", protocol, address, port);
        }

        // 创建默认的连接管理器
        if (connectorManager == null) {
            // Only when no manager was set explicitly; otherwise the caller's manager is used as
            // is.
            connectorManager = this.getOrCreateDefaultConnectorManager();
        }

        // 创建默认的数据封装器
        if (connectorDataWrapper == null) {
            connectorDataWrapper = ExtensionLoader.getExtensionLoader(ConnectorDataWrapper.class)
                    .getExtension(protocol);
        }

        // 创建默认的扩展拦截器
        if (interceptorHolder == null) {
            interceptorHolder = new ConnectorInterceptorHolder();
            // Interceptors are taken from ConnectorInterceptorLoader's loaded instances.
            interceptorHolder.setDefaultInterceptors(ConnectorInterceptorLoader.getLoadedInstances());
        }

        // 创建默认的连接监听器
        if (connectorListenerList == null) {
            // An empty list keeps the listener loop in buildRemoteURL from hitting null.
            connectorListenerList = new ArrayList<>();
        }

        // 创建默认的异常转换器
        if (exceptionTranslator == null) {
            exceptionTranslator = ExtensionLoader.getExtensionLoader(ConnectorExceptionTranslator.class)
                    .getExtension(protocol);
        }

        if (retryPolicyHolder == null) {
            // The default holder has empty per-method maps.
            retryPolicyHolder = createDefaultRetryPolicyHolder();
        }

        if (methodConfigSet == null) {
            // Must be non-null because buildRemoteURL copies it with ImmutableSet.copyOf.
            methodConfigSet = new HashSet<>();
        }

        if (frameCodec == null) {
            ExtensionLoader tcpFrameCodecLoader = ExtensionLoader.getExtensionLoader(TcpFrameCodec.class);
            // The frame codec is optional: it stays null when the protocol has no TcpFrameCodec
            // extension, whereas the data wrapper and exception translator are fetched with
            // getExtension directly.
            if (tcpFrameCodecLoader.isExtensionExists(protocol)) {
                frameCodec = (TcpFrameCodec) tcpFrameCodecLoader.getExtension(protocol);
            }
        }

    }

    /**
     * Does nothing until a proxy exists or after a first destroy. It does not touch the connector
     * manager; shared default managers live until the shutdown hook runs.
     */
    public synchronized void destroy() {
        if (ref == null) {
            return;
        }
        if (hasDestroyed) {
            return;
        }
        // Set before invoker.destroy, so a failing destroy still marks the config destroyed, and
        // get() then throws.
        hasDestroyed = true;
        try {
            invoker.destroy();
        } catch (Throwable t) {
            LOGGER.warn("[sk-connectkit] Unexpected error when destroy invoker of " + url + ".", t);
        }
        invoker = null;
        ref = null;
    }

    private T createProxy() {
        // If refer returns null or an unavailable invoker, an IllegalStateException is thrown and
        // ref stays null, so the next get() tries refer again.
        this.invoker = refprotocol.refer(getInterfaceClass(), buildRemoteURL());
        if (invoker == null || !invoker.isAvailable()) {
            throw new IllegalStateException("[sk-connectkit] Fail to refer invoker for " + getInterfaceName());
        }
        LOGGER.info(String.format("[sk-connectkit] Refer %s service %s from url %s.", getProtocol(), getInterfaceName(),
                invoker.getUrl()));
        // The proxy is created in the config's class loader.
        return (T) PROXY_FACTORY.getProxy((Invoker) invoker, this.classLoader);
    }

    private RemoteURL buildRemoteURL() {
        RemoteURL url = new RemoteURL();
        url.setAddress(getAddress());
        url.setPort(getPort());
        url.setProtocol(getProtocol());
        url.setTransporter(getTransporter());
        url.setCodec(getCodec());
        url.setKeyStore(getKeyStore());
        url.setKeyPass(getKeyPass());
        url.setTrustStore(getTrustStore());
        url.setTrustPass(getTrustPass());
        url.setHasClientAuth(getHasClientAuth());
        url.setUserName(getUserName());
        url.setPassword(getPassword());
        url.setTimeout(getTimeout());
        url.setRetries(getRetries());
        url.setCompatibleHandler(compatibleHandler);
        url.setFrameCodec(frameCodec);
        url.setSerialization(getSerialization());

        // Listeners are attached to the connection manager, not to the URL. addListenerIfAbsent
        // keeps repeated builds, or configs sharing a default manager, from registering the same
        // listener twice.
        for (ConnectorListener connectorListener : connectorListenerList) {
            connectorManager.addListenerIfAbsent(connectorListener);
        }

        url.setConnectorManager(connectorManager);
        url.setInterceptorHolder(interceptorHolder);
        url.setDataWrapper(connectorDataWrapper);
        url.setExceptionTranslator(exceptionTranslator);
        url.setPathPrefix(pathPrefix);
        url.setRetryPolicyHolder(retryPolicyHolder);
        // Copied into an immutable set so later changes to this config's set do not reach the URL.
        url.setMethodConfigSet(ImmutableSet.copyOf(methodConfigSet));

        return url;
    }

    /**
     * 获取默认连接管理器
     *
     * @return 默认连接管理器
     */
    private synchronized ConnectorManager getOrCreateDefaultConnectorManager() {
        // For protocol "tcp", address "host" and port 8080 the key is "tcp:host:8080"; configs
        // with the same key reuse the first manager, along with the SSL and credential settings it
        // was created with.
        String connectorManagerMapKey = buildConnectorManagerMapKey(protocol, address, port);
        DefaultConnectorManager connectorManager = GENERATE_CONNECTOR_MANAGER_MAP.get(connectorManagerMapKey);
        if (connectorManager != null) {
            return connectorManager;
        }

        DefaultConnectorManager newDefaultConnectorManager = new DefaultConnectorManager(protocol);
        newDefaultConnectorManager.setAddress(address);
        newDefaultConnectorManager.setPort(port);
        SslConfig sslConfig = new SslConfig();
        sslConfig.setTrustStore(trustStore);
        sslConfig.setTrustPass(trustPass);
        sslConfig.setKeyStore(keyStore);
        sslConfig.setKeyPass(keyPass);
        sslConfig.setHasClientAuth(hasClientAuth);
        sslConfig.setUserName(userName);
        sslConfig.setPassword(password);
        newDefaultConnectorManager.setSslConfig(sslConfig);
        newDefaultConnectorManager.setTransport(transporter);
        try {
            newDefaultConnectorManager.init();
            // The manager is stored only after init succeeds, so one that fails to initialise
            // never enters the shared map.
            GENERATE_CONNECTOR_MANAGER_MAP.putIfAbsent(connectorManagerMapKey, newDefaultConnectorManager);
            return newDefaultConnectorManager;
        } catch (Exception e) {
            // A half-initialised manager is torn down, and the cause is wrapped in
            // IllegalStateException.
            destroyConnectManager(newDefaultConnectorManager);
            throw new IllegalStateException("Cannot init connect manager, cause by " + e.getMessage(), e);
        }
    }

    /**
     * Errors are logged and swallowed, so the shutdown loop keeps destroying the remaining
     * managers.
     */
    private static void destroyConnectManager(ConnectorManager connectorManager) {
        try {
            connectorManager.destroy();
        } catch (Exception e) {
            LOGGER.error("when connect manager destory：", e);
        }
    }

    private RetryPolicyHolder createDefaultRetryPolicyHolder() {
        return new RetryPolicyHolder(new DefaultRetryPolicy(), new DefaultBackoffPolicy(), new HashMap<>(),
                new HashMap<>());
    }

    public ConnectorInterceptorHolder getInterceptorHolder() {
        return interceptorHolder;
    }

    public void setInterceptorHolder(ConnectorInterceptorHolder interceptorHolder) {
        this.interceptorHolder = interceptorHolder;
    }

    public List<ConnectorListener> getConnectorListenerList() {
        return connectorListenerList;
    }

    public void setConnectorListenerList(List<ConnectorListener> connectorListenerList) {
        this.connectorListenerList = connectorListenerList;
    }

    public ConnectorDataWrapper getConnectorDataWrapper() {
        return connectorDataWrapper;
    }

    public void setConnectorDataWrapper(ConnectorDataWrapper connectorDataWrapper) {
        this.connectorDataWrapper = connectorDataWrapper;
    }

    public ConnectorManager getConnectorManager() {
        return connectorManager;
    }

    public void setConnectorManager(ConnectorManager connectorManager) {
        this.connectorManager = connectorManager;
    }

    public RetryPolicyHolder getRetryPolicyHolder() {
        return retryPolicyHolder;
    }

    public void setRetryPolicyHolder(RetryPolicyHolder retryPolicyHolder) {
        this.retryPolicyHolder = retryPolicyHolder;
    }

    public TcpFrameCodec getFrameCodec() {
        return frameCodec;
    }

    public void setFrameCodec(TcpFrameCodec frameCodec) {
        this.frameCodec = frameCodec;
    }

    public CompatibleHandler getCompatibleHandler() {
        return compatibleHandler;
    }

    public void setCompatibleHandler(CompatibleHandler compatibleHandler) {
        this.compatibleHandler = compatibleHandler;
    }

    @Override
    public boolean equals(@Nullable Object target) {
        if (this == target) {
            return true;
        }

        if (target == null || getClass() != target.getClass()) {
            return false;
        }

        ReferenceConfig<?> that = (ReferenceConfig<?>) target;

        // Only the interface name is compared, so two configs for the same interface with
        // different addresses or ports count as equal.
        return Objects.equals(this.interfaceName, that.interfaceName);
    }

    @Override
    public int hashCode() {
        // Uses the same single field as equals, keeping hash codes consistent with equality.
        return Objects.hashCode(interfaceName);
    }

    private String buildConnectorManagerMapKey(String protocol, String address, Integer port) {
        // Null parts appear as "null" in the key, for example "tcp:null:8080".
        return protocol + ":" + address + ":" + port;
    }
}

/*
 * Exposes one implementation object as a remote service over a pluggable protocol. export first
 * runs checkAndUpdateConfig, which rejects a missing interface, implementation or class loader and
 * fills each unset collaborator (protocol, port, data wrapper, interceptors, listeners, frame
 * codec, method configs, exception translator) from extensions keyed by the protocol name.
 * doExport then packs these settings into a RemoteURL, wraps ref in an invoker through the shared
 * proxy factory and hands it to the protocol. The hasExported flag and the kept exporter link
 * export and unexport, so repeated exports are ignored and unexport can tear the service down and
 * allow a later export.
 */
package com.prirarix.rcos.sk.connectkit.core.config;

import com.google.common.collect.ImmutableSet;
import com.prirarix.rcos.sk.base.loader.ExtensionLoader;
import com.prirarix.rcos.sk.connectkit.api.connect.ConnectorListener;
import com.prirarix.rcos.sk.connectkit.api.connect.ConnectorManager;
import com.prirarix.rcos.sk.connectkit.api.data.ConnectorDataWrapper;
import com.prirarix.rcos.sk.connectkit.api.exception.ConnectorExceptionTranslator;
import com.prirarix.rcos.sk.connectkit.api.tcp.codec.TcpFrameCodec;
import com.prirarix.rcos.sk.connectkit.api.tcp.compatible.CompatibleHandler;
import com.prirarix.rcos.sk.connectkit.api.tcp.frame.TcpFrame;
import com.prirarix.rcos.sk.connectkit.core.interceptor.ConnectorInterceptorHolder;
import com.prirarix.rcos.sk.connectkit.core.interceptor.ConnectorInterceptorLoader;
import com.prirarix.rcos.sk.connectkit.core.protocol.Exporter;
import com.prirarix.rcos.sk.connectkit.core.protocol.Invoker;
import com.prirarix.rcos.sk.connectkit.core.protocol.Protocol;
import com.prirarix.rcos.sk.connectkit.core.protocol.RemoteURL;
import com.prirarix.rcos.sk.connectkit.core.proxy.ProxyFactory;
import com.prirarix.rcos.sk.connectkit.core.util.BeanUtils;
import com.prirarix.rcos.sk.connectkit.core.util.Objects;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.springframework.lang.Nullable;
import org.springframework.util.Assert;

public class ServiceConfig<T> extends AbstractServiceConfig {

    private static final long serialVersionUID = 8166133863113848981L;

    /**
     * Resolved once when the class is initialised and shared by every instance, so all services
     * use the same default proxy factory.
     */
    private static final ProxyFactory PROXY_FACTORY =
            ExtensionLoader.getExtensionLoader(ProxyFactory.class).getDefaultExtension();

    private T ref;

    /**
     * Transient fields are left out of Java serialization; after deserialization
     * checkAndUpdateConfig rebuilds the holder, data wrapper and listener list, but not
     * connectorManager.
     */
    private transient ConnectorInterceptorHolder interceptorHolder;

    private transient ConnectorDataWrapper connectorDataWrapper;

    private transient ConnectorManager connectorManager;

    private transient List<ConnectorListener> connectorListenerList;

    /**
     * Set to true by doExport and back to false by unexport, both under the instance lock;
     * volatile keeps the current value visible to other threads.
     */
    private transient volatile boolean hasExported;

    /**
     * If not injected, this is looked up by the protocol name, and its default port fills in a
     * missing port.
     */
    private Protocol refprotocol;

    private Exporter<?> exporter;

    private TcpFrameCodec<TcpFrame> frameCodec;

    private CompatibleHandler compatibleHandler;

    /**
     * 默认构造函数
     */
    public ServiceConfig() {
    }

    /**
     * 拷贝构造函数
     *
     * @param serviceConfig ServiceConfigBean
     */
    public ServiceConfig(ServiceConfig<?> serviceConfig) {

        Assert.notNull(serviceConfig, "serviceConfig can not be null");
        BeanUtils.copyProperties(serviceConfig, this);
    }

    /**
     * 执行导出
     */
    public synchronized void export() {

        // Validation and defaulting must run first because doExport reads refprotocol,
        // connectorListenerList and methodConfigSet without null checks.
        checkAndUpdateConfig();
        doExport();
    }

    /**
     * 快速检测用户配置输入的是否完整，以及对用户配置数据做默认值初始化
     */
    public void checkAndUpdateConfig() {

        // Spring's Assert.notNull throws IllegalArgumentException and Assert.state throws
        // IllegalStateException, so export stops here before anything is created.
        Assert.notNull(interfaceName, "[sk-connectkit] interface is null");
        Assert.notNull(ref, "[sk-connectkit] interface implementation bean is null");
        Assert.notNull(classLoader, "[sk-connectkit] interface class loader is null");
        // Runs after the null check on ref, so ref.getClass() in the message cannot fail.
        Assert.state(getInterfaceClass().isInstance(ref), "[sk-connectkit] 服务提供bean " + ref.getClass().getName() + " 没有实现接口 "
                + interfaceClass);

        // 未指定底层通信协议则使用默认的通信协议
        if (refprotocol == null) {
            // Each default here is applied only while its field is still null, so running this
            // again on every export leaves injected or earlier values untouched.
            refprotocol = ExtensionLoader.getExtensionLoader(Protocol.class).getExtension(protocol);
        }

        // 未指定底层通信端口时使用通信协议的默认端口
        if (port == null) {
            port = refprotocol.getDefaultPort();
        }

        // The data wrapper and exception translator are fetched with getExtension under the same
        // protocol key as the protocol itself.
        if (connectorDataWrapper == null) {
            connectorDataWrapper = ExtensionLoader.getExtensionLoader(ConnectorDataWrapper.class).getExtension(protocol);
        }

        if (interceptorHolder == null) {
            interceptorHolder = new ConnectorInterceptorHolder();
            // A new holder gets the globally loaded interceptors as its defaults; an injected
            // holder is used as given.
            interceptorHolder.setDefaultInterceptors(ConnectorInterceptorLoader.getLoadedInstances());
        }

        if (connectorListenerList == null) {
            connectorListenerList = new ArrayList<>();
        }

        if (this.frameCodec == null) {
            ExtensionLoader<TcpFrameCodec> frameCodecLoader = ExtensionLoader.getExtensionLoader(TcpFrameCodec.class);
            // Unlike the other lookups, a missing frame codec is allowed: the existence check
            // leaves frameCodec null for protocols that register none.
            if (frameCodecLoader.isExtensionExists(this.protocol)) {
                this.frameCodec = frameCodecLoader.getExtension(this.protocol);
            }
        }

        if (methodConfigSet == null) {
            methodConfigSet = new HashSet<>();
        }

        if (exceptionTranslator == null) {
            exceptionTranslator = ExtensionLoader.getExtensionLoader(ConnectorExceptionTranslator.class)
                    .getExtension(protocol);
        }
    }

    private synchronized void doExport() {

        // A second export returns here, so the protocol never receives two invokers for one
        // config.
        if (hasExported) {
            return;
        }
        // buildRemoteUrl runs before getInvoker and export, so the listeners are added to the
        // connector manager before the protocol exports the invoker.
        Invoker<?> invoker = PROXY_FACTORY.getInvoker(ref, getInterfaceClass(), buildRemoteUrl());

        exporter = refprotocol.export(invoker);
        hasExported = true;
    }

    private RemoteURL buildRemoteUrl() {

        RemoteURL remoteURL = new RemoteURL();
        remoteURL.setAddress(getAddress());
        remoteURL.setPort(getPort());
        remoteURL.setProtocol(getProtocol());
        remoteURL.setTransporter(getTransporter());
        remoteURL.setHasClientAuth(getHasClientAuth());
        remoteURL.setCodec(getCodec());
        remoteURL.setKeyStore(getKeyStore());
        remoteURL.setKeyPass(getKeyPass());
        remoteURL.setTrustStore(getTrustStore());
        remoteURL.setTrustPass(getTrustPass());
        remoteURL.setDataWrapper(connectorDataWrapper);
        remoteURL.setInterceptorHolder(interceptorHolder);
        remoteURL.setUserName(getUserName());
        remoteURL.setPassword(getPassword());
        remoteURL.setTimeout(getTimeout());
        remoteURL.setRetries(getRetries());
        // Guava copies the mutable set into an immutable snapshot, so later edits to
        // methodConfigSet do not reach an exported service; a null element makes the copy throw.
        remoteURL.setMethodConfigSet(ImmutableSet.copyOf(methodConfigSet));
        remoteURL.setEnableLimiter(getEnableLimiter());
        remoteURL.setExceptionTranslator(exceptionTranslator);
        remoteURL.setConnectorManager(connectorManager);
        remoteURL.setCompatibleHandler(compatibleHandler);
        remoteURL.setSerialization(getSerialization());
        remoteURL.setFrameCodec(frameCodec);

        // A non-empty listener list needs connectorManager to have been set, since it is
        // dereferenced once for each listener.
        for (ConnectorListener connectorListener : connectorListenerList) {
            connectorManager.addListenerIfAbsent(connectorListener);
        }

        return remoteURL;
    }

    public T getRef() {

        return ref;
    }

    public void setRef(T ref) {

        this.ref = ref;
    }

    public ConnectorInterceptorHolder getInterceptorHolder() {

        return interceptorHolder;
    }

    public void setInterceptorHolder(ConnectorInterceptorHolder interceptorHolder) {

        this.interceptorHolder = interceptorHolder;
    }

    public ConnectorDataWrapper getConnectorDataWrapper() {

        return connectorDataWrapper;
    }

    public void setConnectorDataWrapper(ConnectorDataWrapper connectorDataWrapper) {

        this.connectorDataWrapper = connectorDataWrapper;
    }

    /**
     * Equality and hashCode use only interfaceName and the exact runtime class, so two configs for
     * the same interface with different refs or ports are equal, and a subclass instance never
     * equals a base instance.
     */
    @Override
    public boolean equals(@Nullable Object o) {

        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ServiceConfig<?> that = (ServiceConfig<?>) o;
        return Objects.equals(interfaceName, that.interfaceName);
    }

    @Override
    public int hashCode() {

        return Objects.hashCode(interfaceName);
    }

    /**
     * 注销服务
     */
    public synchronized void unexport() {
        if (hasExported) {
            // The invoker is destroyed before the exporter is unexported; clearing the flag lets a
            // later export run again and replace the exporter field.
            exporter.getInvoker().destroy();
            exporter.unexport();
            hasExported = false;
        }
    }

    public ConnectorManager getConnectorManager() {
        return connectorManager;
    }

    public void setConnectorManager(ConnectorManager connectorManager) {
        this.connectorManager = connectorManager;
    }

    public List<ConnectorListener> getConnectorListenerList() {
        return connectorListenerList;
    }

    public void setConnectorListenerList(List<ConnectorListener> connectorListenerList) {
        this.connectorListenerList = connectorListenerList;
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
}

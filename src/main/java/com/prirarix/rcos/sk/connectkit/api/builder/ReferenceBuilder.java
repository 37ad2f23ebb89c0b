/*
 * Gathers settings for a client proxy of one interface through chained setters, then passes itself
 * to the default ReferenceBuilderSPI extension, which returns the proxy; the fields are private,
 * so the getters are how the settings reach it. The constructor fixes the interface, protocol and
 * class loader. Every other setting stays null until its setter runs, and the listener set starts
 * as an empty builder. Setters may run in any order and more than once, with the last value
 * winning, except addConnectorListener, which accumulates. build() can run repeatedly, and each
 * run looks up the extension again and sees the builder's current state.
 */
package com.prirarix.rcos.sk.connectkit.api.builder;

import com.google.common.collect.ImmutableSet;
import com.prirarix.rcos.sk.base.loader.ExtensionLoader;
import com.prirarix.rcos.sk.connectkit.api.connect.ConnectorListener;
import com.prirarix.rcos.sk.connectkit.api.connect.ConnectorManager;
import com.prirarix.rcos.sk.connectkit.api.data.ConnectorDataWrapper;
import com.prirarix.rcos.sk.connectkit.api.exception.ConnectorExceptionTranslator;
import com.prirarix.rcos.sk.connectkit.api.support.ConnectorBackoffPolicy;
import com.prirarix.rcos.sk.connectkit.api.support.ConnectorRetryPolicy;
import com.prirarix.rcos.sk.connectkit.api.tcp.codec.TcpFrameCodec;
import com.prirarix.rcos.sk.connectkit.api.tcp.compatible.CompatibleHandler;
import com.prirarix.rcos.sk.connectkit.api.tcp.frame.TcpFrame;

import org.springframework.util.Assert;

/**
 * Description: 通用Reference建造者
 */
public class ReferenceBuilder<T> {

    /**
     * Never null, since the constructor asserts it and the field is final.
     */
    private final Class<?> interfaceClass;

    /**
     * Taken from interfaceClass rather than set separately; null if the interface came from the
     * bootstrap loader.
     */
    private final ClassLoader classLoader;

    /**
     * Asserted to have text, so it is never null, empty or whitespace-only, unlike the optional
     * strings below.
     */
    private final String protocol;

    /**
     * This and the later string settings are null until set; since their setters reject blank
     * text, a non-null value always holds a non-whitespace character.
     */
    private String serialization;

    private String address;

    /**
     * Only null is rejected; there is no range check, so 0, -1 or 70000 are stored as given.
     */
    private Integer port;

    private String codec;

    private String transporter;

    /**
     * The trust and key store settings are set independently; no setter requires a store to come
     * with its password.
     */
    private String trustStore;

    private String trustPass;

    private String keyStore;

    private String keyPass;

    /**
     * Boxed so that null, meaning never set, stays distinct from an explicit false.
     */
    private Boolean hasClientAuth;

    private String userName;

    private String password;

    private ConnectorDataWrapper dataWrapper;

    private ConnectorManager connectorManager;

    /**
     * Grows across addConnectorListener calls; Guava's builder drops duplicates when the set is
     * finally built, so adding the same listener twice yields one entry.
     */
    private ImmutableSet.Builder<ConnectorListener> listenerList = ImmutableSet.builder();

    private ConnectorExceptionTranslator exceptionTranslator;

    private String pathPrefix;

    /**
     * Any non-null Long is accepted, including zero or negative values; the unit is not fixed
     * here.
     */
    private Long timeout;

    private Integer retries;

    private ConnectorRetryPolicy retryPolicy;

    private ConnectorBackoffPolicy backoffPolicy;

    /**
     * Typed to TcpFrame exactly, so by Java's generic invariance a TcpFrameCodec for a TcpFrame
     * subtype cannot be passed to the setter without a cast.
     */
    private TcpFrameCodec<TcpFrame> frameCodec;

    private CompatibleHandler compatibleHandler;

    /**
     * Both asserts run before any field is assigned, and getClassLoader is called only after
     * interfaceClass is known non-null, so a bad argument throws IllegalArgumentException rather
     * than NullPointerException.
     */
    public ReferenceBuilder(Class<?> interfaceClass, String protocol) {
        Assert.notNull(interfaceClass, "Reference interfaceClass is null.");
        Assert.hasText(protocol, "Reference protocol is empty.");
        this.interfaceClass = interfaceClass;
        this.protocol = protocol;
        this.classLoader = interfaceClass.getClassLoader();
    }

    public ReferenceBuilder<T> setFrameCodec(TcpFrameCodec<TcpFrame> frameCodec) {
        Assert.notNull(frameCodec, "Reference frameCodec is null.");
        this.frameCodec = frameCodec;
        return this;
    }

    public ReferenceBuilder<T> setCompatibleHandler(CompatibleHandler compatibleHandler) {
        Assert.notNull(compatibleHandler, "Reference compatibleHandler is null.");
        this.compatibleHandler = compatibleHandler;
        return this;
    }

    /**
     * Spring's hasText rejects null, the empty string and whitespace-only text, throwing
     * IllegalArgumentException with the given message; the other string setters check the same
     * way.
     */
    public ReferenceBuilder<T> setSerialization(String serialization) {
        Assert.hasText(serialization, "Reference serialization is empty.");
        this.serialization = serialization;
        return this;
    }

    public ReferenceBuilder<T> setAddress(String address) {
        Assert.hasText(address, "Reference address is empty.");
        this.address = address;
        return this;
    }

    public ReferenceBuilder<T> setPort(Integer port) {
        Assert.notNull(port, "Reference port is null.");
        this.port = port;
        return this;
    }

    public ReferenceBuilder<T> setTransporter(String transporter) {
        Assert.hasText(transporter, "Reference transporter is empty.");
        this.transporter = transporter;
        return this;
    }

    public ReferenceBuilder<T> setCodec(String codec) {
        Assert.hasText(codec, "Reference codec is empty.");
        this.codec = codec;
        return this;
    }

    public ReferenceBuilder<T> setTrustStore(String trustStore) {
        Assert.hasText(trustStore, "Reference trustStore is empty.");
        this.trustStore = trustStore;
        return this;
    }

    public ReferenceBuilder<T> setTrustPass(String trustPass) {
        Assert.hasText(trustPass, "Reference trustPass is empty.");
        this.trustPass = trustPass;
        return this;
    }

    public ReferenceBuilder<T> setKeyStore(String keyStore) {
        Assert.hasText(keyStore, "Reference keyStore is empty.");
        this.keyStore = keyStore;
        return this;
    }

    public ReferenceBuilder<T> setKeyPass(String keyPass) {
        Assert.hasText(keyPass, "Reference keyPass is empty.");
        this.keyPass = keyPass;
        return this;
    }

    public ReferenceBuilder<T> setHasClientAuth(Boolean hasClientAuth) {
        Assert.notNull(hasClientAuth, "Reference hasClientAuth is null.");
        this.hasClientAuth = hasClientAuth;
        return this;
    }

    public ReferenceBuilder<T> setUserName(String userName) {
        Assert.hasText(userName, "UserName cannot be empty");
        this.userName = userName;
        return this;
    }

    public ReferenceBuilder<T> setPassword(String password) {
        Assert.hasText(password, "Password cannot be empty");
        this.password = password;
        return this;
    }

    public ReferenceBuilder<T> setDataWrapper(ConnectorDataWrapper dataWrapper) {
        Assert.notNull(dataWrapper, "Reference dataWrapper is null.");
        this.dataWrapper = dataWrapper;
        return this;
    }

    public ReferenceBuilder<T> setConnectorManager(ConnectorManager connectorManager) {
        Assert.notNull(connectorManager, "Reference connectorManager is null.");
        this.connectorManager = connectorManager;
        return this;
    }

    /**
     * Only the array is null-checked here; a null element inside it reaches Guava's builder, which
     * throws NullPointerException. Calling with no arguments adds nothing.
     */
    public ReferenceBuilder<T> addConnectorListener(ConnectorListener... listeners) {
        Assert.notNull(listeners, "ConnectorListeners is null");
        this.listenerList.add(listeners);
        return this;
    }

    public ReferenceBuilder<T> setExceptionTranslator(ConnectorExceptionTranslator exceptionTranslator) {
        Assert.notNull(exceptionTranslator, "exceptionTranslator cannot be null");
        this.exceptionTranslator = exceptionTranslator;
        return this;
    }

    public ReferenceBuilder<T> setPathPrefix(String pathPrefix) {
        Assert.hasText(pathPrefix, "pathPrefix cannot be empty");
        this.pathPrefix = pathPrefix;
        return this;
    }

    public ReferenceBuilder<T> setTimeout(Long timeout) {
        Assert.notNull(timeout, "timeout cannot be null");
        this.timeout = timeout;
        return this;
    }

    /**
     * Any non-null count passes, so zero or a negative number is stored unchanged.
     */
    public ReferenceBuilder<T> setRetries(Integer retries) {
        Assert.notNull(retries, "retries cannot be null");
        this.retries = retries;
        return this;
    }

    public ReferenceBuilder<T> setRetryPolicy(ConnectorRetryPolicy retryPolicy) {
        Assert.notNull(retryPolicy, "retryPolicy cannot be null");
        this.retryPolicy = retryPolicy;
        return this;
    }

    public ReferenceBuilder<T> setBackoffPolicy(ConnectorBackoffPolicy backoffPolicy) {
        Assert.notNull(backoffPolicy, "backoffPolicy cannot be null");
        this.backoffPolicy = backoffPolicy;
        return this;
    }

    /**
     * 构建代理
     *
     * @return 代理
     */
    public T build() {
        // The extension is looked up on every call rather than cached here, and the SPI's generic
        // build is bound to this builder's T, so the result needs no cast.
        final ReferenceBuilderSPI builderSPI = ExtensionLoader.getExtensionLoader(ReferenceBuilderSPI.class).getDefaultExtension();
        return builderSPI.build(this);
    }

    /**
     * Every getter returns the stored value as is, and settings that were never set come back
     * null.
     */
    public String getAddress() {
        return address;
    }

    public Integer getPort() {
        return port;
    }

    public Class<?> getInterfaceClass() {
        return interfaceClass;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getTransporter() {
        return transporter;
    }

    public String getCodec() {
        return codec;
    }

    public String getTrustStore() {
        return trustStore;
    }

    public String getTrustPass() {
        return trustPass;
    }

    public String getKeyStore() {
        return keyStore;
    }

    public String getKeyPass() {
        return keyPass;
    }

    public Boolean getHasClientAuth() {
        return hasClientAuth;
    }

    public ConnectorDataWrapper getDataWrapper() {
        return dataWrapper;
    }

    public ConnectorManager getConnectorManager() {
        return connectorManager;
    }

    /**
     * Returns the live builder, not a finished set: a reader gets the listeners by calling build()
     * on it, and anything added afterwards shows up in later builds.
     */
    public ImmutableSet.Builder<ConnectorListener> getListenerList() {
        return listenerList;
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public ConnectorExceptionTranslator getExceptionTranslator() {
        return exceptionTranslator;
    }

    public String getPathPrefix() {
        return pathPrefix;
    }

    public Long getTimeout() {
        return timeout;
    }

    public Integer getRetries() {
        return retries;
    }

    public ConnectorRetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public ConnectorBackoffPolicy getBackoffPolicy() {
        return backoffPolicy;
    }

    public TcpFrameCodec<TcpFrame> getFrameCodec() {
        return frameCodec;
    }

    public CompatibleHandler getCompatibleHandler() {
        return compatibleHandler;
    }

    public String getSerialization() {
        return serialization;
    }

    public ReferenceBuilder<T> setSpecifiedRef(T specifiedRef) {
        return this;
    }
}

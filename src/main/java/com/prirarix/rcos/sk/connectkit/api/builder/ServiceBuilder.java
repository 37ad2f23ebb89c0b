/*
 * Gathers settings for exposing an existing implementation object as a service, then hands itself
 * to the default ServiceBuilderSPI extension, which returns a ConnectkitServer offering start and
 * stop. The constructor derives the service interface and class loader from the implementation's
 * class, so the object must directly implement exactly one interface. Each setter rejects null,
 * string setters also reject blank text, and each returns this. Unset values stay null and the
 * last call wins, while listeners accumulate. Compared with the reference builder, it has no
 * retry, backoff, exception-translator or path-prefix settings.
 */
package com.prirarix.rcos.sk.connectkit.api.builder;

import com.google.common.collect.ImmutableSet;
import com.prirarix.rcos.sk.base.builder.Builder;
import com.prirarix.rcos.sk.base.loader.ExtensionLoader;
import com.prirarix.rcos.sk.connectkit.api.connect.ConnectorListener;
import com.prirarix.rcos.sk.connectkit.api.connect.ConnectorManager;
import com.prirarix.rcos.sk.connectkit.api.data.ConnectorDataWrapper;
import com.prirarix.rcos.sk.connectkit.api.tcp.codec.TcpFrameCodec;
import com.prirarix.rcos.sk.connectkit.api.tcp.compatible.CompatibleHandler;
import com.prirarix.rcos.sk.connectkit.api.tcp.frame.TcpFrame;

import org.springframework.util.Assert;

/**
 * Description: 通用Service构建者
 */
public class ServiceBuilder implements Builder<ConnectkitServer> {

    /**
     * Kept as given and handed back through getImplementation; the service interface comes from
     * its runtime class.
     */
    private final Object implementation;

    private final Class<?> interfaceClass;

    private final String protocol;

    /**
     * Loader of the derived interface, not of the implementation class; null if the interface was
     * loaded by the bootstrap loader.
     */
    private final ClassLoader classLoader;

    private String serialization;

    private String address;

    /**
     * Only checked for null, so an out-of-range number such as 70000 is stored unchanged.
     */
    private Integer port;

    private String codec;

    private String transporter;

    private String trustStore;

    private String trustPass;

    private String keyStore;

    private String keyPass;

    private Boolean hasClientAuth;

    private String userName;

    private String password;

    private ConnectorDataWrapper dataWrapper;

    private ConnectorManager connectorManager;

    /**
     * Accumulates across addConnectorListener calls; duplicates collapse to one when Guava builds
     * the set.
     */
    private ImmutableSet.Builder<ConnectorListener> listenerList = ImmutableSet.builder();

    private Long timeout;

    /**
     * Exactly TcpFrame by generic invariance, so a codec for a TcpFrame subtype needs a cast.
     */
    private TcpFrameCodec<TcpFrame> frameCodec;

    private CompatibleHandler compatibleHandler;

    public ServiceBuilder(Object implementation, String protocol) {
        Assert.notNull(implementation, "Service implementation is null.");
        // getInterfaces lists only the interfaces the runtime class declares itself. A class that
        // inherits its interface from a superclass gets an empty array, and one implementing the
        // service interface plus Serializable gets two; both fail the next assert.
        Class<?>[] interfaceClasses = implementation.getClass().getInterfaces();
        Assert.isTrue(interfaceClasses.length == 1, "Service implementation need one interface");
        // Checked after the interface count, so an implementation with two interfaces and a blank
        // protocol fails with the interface message.
        Assert.hasText(protocol, "Service protocol is empty.");
        this.implementation = implementation;
        // Index 0 exists because the length was asserted to be exactly 1.
        this.interfaceClass = interfaceClasses[0];
        this.protocol = protocol;
        this.classLoader = interfaceClass.getClassLoader();
    }

    public ServiceBuilder setFrameCodec(TcpFrameCodec<TcpFrame> frameCodec) {
        Assert.notNull(frameCodec, "Service frameCodec is null.");
        this.frameCodec = frameCodec;
        return this;
    }

    public ServiceBuilder setCompatibleHandler(CompatibleHandler compatibleHandler) {
        Assert.notNull(compatibleHandler, "Service compatibleHandler is null.");
        this.compatibleHandler = compatibleHandler;
        return this;
    }

    /**
     * hasText rejects null, the empty string and whitespace-only text with
     * IllegalArgumentException; every string setter here checks the same way.
     */
    public ServiceBuilder setSerialization(String serialization) {
        Assert.hasText(serialization, "Service serialization is empty.");
        this.serialization = serialization;
        return this;
    }

    public ServiceBuilder setAddress(String address) {
        Assert.hasText(address, "Service address is empty.");
        this.address = address;
        return this;
    }

    public ServiceBuilder setPort(Integer port) {
        Assert.notNull(port, "Service port is null.");
        this.port = port;
        return this;
    }

    public ServiceBuilder setTransporter(String transporter) {
        Assert.hasText(transporter, "Service transporter is empty.");
        this.transporter = transporter;
        return this;
    }

    public ServiceBuilder setCodec(String codec) {
        Assert.hasText(codec, "Service codec is empty.");
        this.codec = codec;
        return this;
    }

    public ServiceBuilder setTrustStore(String trustStore) {
        Assert.hasText(trustStore, "Service trustStore is empty.");
        this.trustStore = trustStore;
        return this;
    }

    public ServiceBuilder setTrustPass(String trustPass) {
        Assert.hasText(trustPass, "Service trustPass is empty.");
        this.trustPass = trustPass;
        return this;
    }

    public ServiceBuilder setKeyStore(String keyStore) {
        Assert.hasText(keyStore, "Service keyStore is empty.");
        this.keyStore = keyStore;
        return this;
    }

    public ServiceBuilder setKeyPass(String keyPass) {
        Assert.hasText(keyPass, "Service keyPass is empty.");
        this.keyPass = keyPass;
        return this;
    }

    public ServiceBuilder setHasClientAuth(Boolean hasClientAuth) {
        Assert.notNull(hasClientAuth, "Service hasClientAuth is null.");
        this.hasClientAuth = hasClientAuth;
        return this;
    }

    public ServiceBuilder setUserName(String userName) {
        Assert.hasText(userName, "UserName cannot be empty");
        this.userName = userName;
        return this;
    }

    public ServiceBuilder setPassword(String password) {
        Assert.hasText(password, "Password cannot be empty");
        this.password = password;
        return this;
    }

    public ServiceBuilder setDataWrapper(ConnectorDataWrapper dataWrapper) {
        Assert.notNull(dataWrapper, "Service dataWrapper is null.");
        this.dataWrapper = dataWrapper;
        return this;
    }

    public ServiceBuilder setConnectorManager(ConnectorManager connectorManager) {
        Assert.notNull(connectorManager, "Service connectorManager is null.");
        this.connectorManager = connectorManager;
        return this;
    }

    /**
     * Only the array is checked; a null element inside it reaches Guava's builder, which throws
     * NullPointerException, and an empty call adds nothing.
     */
    public ServiceBuilder addConnectorListener(ConnectorListener... listeners) {
        Assert.notNull(listeners, "ConnectorListeners is null");
        this.listenerList.add(listeners);
        return this;
    }

    /**
     * Any non-null value passes, including zero or negative; no unit is fixed here.
     */
    public ServiceBuilder setTimeout(Long timeout) {
        Assert.notNull(timeout, "timeout cannot be null");
        this.timeout = timeout;
        return this;
    }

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
     * The live builder is returned, so listeners come from calling build() on it, and later
     * additions are visible to later builds.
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

    public Long getTimeout() {
        return timeout;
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

    public Object getImplementation() {
        return implementation;
    }

    @Override
    public ConnectkitServer build() {
        // The default extension is looked up on each call and receives this builder, whose state
        // is exposed only through the getters above.
        final ServiceBuilderSPI builderSPI = ExtensionLoader.getExtensionLoader(ServiceBuilderSPI.class).getDefaultExtension();
        return builderSPI.build(this);
    }

}

/*
 * Mutable holder for one remote endpoint's settings: address, transport and codec names, key and
 * trust store settings, credentials, timeout, retries, per-method configs, and the connector,
 * interceptor, wrapper, translator, retry, frame codec and compatibility objects. No field has an
 * initializer, and every setter stores its argument as given, so anything a caller needs must be
 * set before use. ConnectkitInvocation reads the connector manager, timeout, retries and method
 * config set from it, and turns a null timeout or retry count into 0.
 */
package com.prirarix.rcos.sk.connectkit.core.protocol;

import com.prirarix.rcos.sk.connectkit.api.connect.ConnectorManager;
import com.prirarix.rcos.sk.connectkit.api.data.ConnectorDataWrapper;
import com.prirarix.rcos.sk.connectkit.api.exception.ConnectorExceptionTranslator;
import com.prirarix.rcos.sk.connectkit.api.tcp.codec.TcpFrameCodec;
import com.prirarix.rcos.sk.connectkit.api.tcp.compatible.CompatibleHandler;
import com.prirarix.rcos.sk.connectkit.api.tcp.frame.TcpFrame;
import com.prirarix.rcos.sk.connectkit.core.config.MethodConfig;
import com.prirarix.rcos.sk.connectkit.core.interceptor.ConnectorInterceptorHolder;
import com.prirarix.rcos.sk.connectkit.core.support.retry.RetryPolicyHolder;

import java.util.Set;

public class RemoteURL {

    private String protocol;
    
    private String address;
    
    /**
     * Boxed, so an unset port stays null and toString prints null in its place.
     */
    private Integer port;
    
    private String transporter;
    
    private String codec;
    
    private String keyStore;
    
    private String keyPass;
    
    private String trustStore;
    
    private String trustPass;
    
    /**
     * Has three states: true, false, or null when not set.
     */
    private Boolean hasClientAuth;
    
    private ConnectorManager connectorManager;
    
    private ConnectorInterceptorHolder interceptorHolder;
    
    private ConnectorDataWrapper dataWrapper;
    
    private String userName;
    
    private String password;
    
    /**
     * ConnectkitInvocation reads this only when no matching MethodConfig has its own timeout; a
     * null here then yields 0.
     */
    private Long timeout;
    
    private ConnectorExceptionTranslator exceptionTranslator;
    
    private String pathPrefix;
    
    /**
     * ConnectkitInvocation matches entries by the name interfaceFullName.methodName, and reads a
     * null set as empty.
     */
    private Set<MethodConfig> methodConfigSet;
    
    private RetryPolicyHolder retryPolicyHolder;
    
    /**
     * The URL-level retry count, resolved the same way as timeout: method config first, then this
     * value, then 0.
     */
    private Integer retries;
    
    /**
     * Has three states, like hasClientAuth; nothing in this class interprets a null.
     */
    private Boolean enableLimiter;

    private String serialization;
    
    private TcpFrameCodec<TcpFrame> frameCodec;
    
    private CompatibleHandler compatibleHandler;

    public String getProtocol() {
        return protocol;
    }

    public String getAddress() {
        return address;
    }

    public Integer getPort() {
        return port;
    }
    
    public String getTransporter() {
        return transporter;
    }
    
    public String getCodec() {
        return codec;
    }

    public String getKeyStore() {
        return keyStore;
    }

    public String getKeyPass() {
        return keyPass;
    }
    
    @Override
    public String toString() {
        return String.format("%s://%s:%s", protocol, address, port);
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPort(Integer port) {
        this.port = port;
    }
    
    public void setTransporter(String transporter) {
        this.transporter = transporter;
    }
    
    public void setCodec(String codec) {
        this.codec = codec;
    }
    
    public void setKeyStore(String keyStore) {
        this.keyStore = keyStore;
    }
    
    public void setKeyPass(String keyPass) {
        this.keyPass = keyPass;
    }
    
    public String getTrustStore() {
        return trustStore;
    }
    
    public void setTrustStore(String trustStore) {
        this.trustStore = trustStore;
    }
    
    public String getTrustPass() {
        return trustPass;
    }
    
    public void setTrustPass(String trustPass) {
        this.trustPass = trustPass;
    }
    
    public Boolean getHasClientAuth() {
        return hasClientAuth;
    }
    
    public void setHasClientAuth(Boolean hasClientAuth) {
        this.hasClientAuth = hasClientAuth;
    }
    
    /**
     * ConnectkitInvocation.getConnectorManager returns this value directly, so a null here reaches
     * the invocation's callers.
     */
    public ConnectorManager getConnectorManager() {
        return connectorManager;
    }
    
    public void setConnectorManager(ConnectorManager connectorManager) {
        this.connectorManager = connectorManager;
    }
    
    public ConnectorInterceptorHolder getInterceptorHolder() {
        return interceptorHolder;
    }
    
    public void setInterceptorHolder(ConnectorInterceptorHolder interceptorHolder) {
        this.interceptorHolder = interceptorHolder;
    }
    
    public ConnectorDataWrapper getDataWrapper() {
        return this.dataWrapper;
    }
    
    public void setDataWrapper(ConnectorDataWrapper dataWrapper) {
        this.dataWrapper = dataWrapper;
    }
    
    public String getUserName() {
        return userName;
    }
    
    public void setUserName(String userName) {
        this.userName = userName;
    }
    
    public String getPassword() {
        return password;
    }
    
    public void setPassword(String password) {
        this.password = password;
    }
    
    public Long getTimeout() {
        return timeout;
    }
    
    public void setTimeout(Long timeout) {
        this.timeout = timeout;
    }
    
    public ConnectorExceptionTranslator getExceptionTranslator() {
        return exceptionTranslator;
    }
    
    public void setExceptionTranslator(ConnectorExceptionTranslator exceptionTranslator) {
        this.exceptionTranslator = exceptionTranslator;
    }
    
    public String getPathPrefix() {
        return pathPrefix;
    }
    
    public void setPathPrefix(String pathPrefix) {
        this.pathPrefix = pathPrefix;
    }
    
    /**
     * Returns the stored set itself, not a copy, so changing it alters later method config lookups
     * for every invocation built on this URL.
     */
    public Set<MethodConfig> getMethodConfigSet() {
        return methodConfigSet;
    }
    
    /**
     * Stored as given; null is allowed, and ConnectkitInvocation treats it as an empty set.
     */
    public void setMethodConfigSet(Set<MethodConfig> methodConfigSet) {
        this.methodConfigSet = methodConfigSet;
    }
    
    public RetryPolicyHolder getRetryPolicyHolder() {
        return retryPolicyHolder;
    }
    
    public void setRetryPolicyHolder(RetryPolicyHolder retryPolicyHolder) {
        this.retryPolicyHolder = retryPolicyHolder;
    }
    
    public Integer getRetries() {
        return retries;
    }
    
    public void setRetries(Integer retries) {
        this.retries = retries;
    }
    
    public Boolean getEnableLimiter() {
        return enableLimiter;
    }

    public void setEnableLimiter(Boolean enableLimiter) {
        this.enableLimiter = enableLimiter;
    }

    /**
     * Typed to TcpFrame and stored and returned without any conversion.
     */
    public TcpFrameCodec<TcpFrame> getFrameCodec() {
        return frameCodec;
    }
    
    public void setFrameCodec(TcpFrameCodec<TcpFrame> frameCodec) {
        this.frameCodec = frameCodec;
    }
    
    public CompatibleHandler getCompatibleHandler() {
        return compatibleHandler;
    }
    
    public void setCompatibleHandler(CompatibleHandler compatibleHandler) {
        this.compatibleHandler = compatibleHandler;
    }

    /**
     * A plain string name; nothing here checks it against known serializations.
     */
    public String getSerialization() {
        return serialization;
    }

    public void setSerialization(String serialization) {
        this.serialization = serialization;
    }
}

/*
 * Collects the settings shared by service-side and reference-side configs: protocol and transport
 * names, SSL material, timeout, retries, serialization, the target interface and per-method
 * overrides. Subclasses supply the port through getPort. The interface is kept both as a Class and
 * as its name; setInterfaceClass fills both, and getInterfaceClass can rebuild the Class from the
 * name through classLoader. Most values are wrapper types and can be null, so callers must check
 * them before unboxing.
 */
package com.prirarix.rcos.sk.connectkit.core.config;

import com.prirarix.rcos.sk.connectkit.api.exception.ConnectorExceptionTranslator;

import java.io.Serializable;
import java.util.Set;

/**
 * Description: 服务配置和引用配置的公共配置
 */
public abstract class AbstractConfig implements Serializable {

    private static final long serialVersionUID = -3547219362214598710L;

    /**
     * 通信协议, 也是各类扩展的名字, 例如 tcp
     */
    protected String protocol;

    /**
     * 地址
     */
    protected String address;

    /**
     * 传输实现
     */
    protected String transporter;

    /**
     * 编解码
     */
    protected String codec;

    protected String keyStore;

    protected String keyPass;

    protected String trustStore;

    protected String trustPass;

    /**
     * 服务端是否要求客户端认证
     */
    protected Boolean hasClientAuth;

    protected String userName;

    protected String password;

    /**
     * 调用超时时间(毫秒)
     */
    protected Long timeout;

    /**
     * 重试次数
     */
    protected Integer retries;

    /**
     * 序列化方式, json 或 protobuf
     */
    protected String serialization;

    /**
     * 接口全名
     */
    protected String interfaceName;

    /**
     * A cached copy of the interface. It is filled either by setInterfaceClass or lazily by
     * getInterfaceClass, and it is kept in step with interfaceName.
     */
    protected Class<?> interfaceClass;

    /**
     * Transient, so Java serialization skips it and it is null after deserialization.
     * Class.forName with a null loader loads through the bootstrap class loader.
     */
    protected transient ClassLoader classLoader;

    /**
     * Transient like classLoader, so a deserialized config has no translator until
     * setExceptionTranslator is called again.
     */
    protected transient ConnectorExceptionTranslator exceptionTranslator;

    /**
     * 方法级配置
     */
    protected Set<MethodConfig> methodConfigSet;

    /**
     * 服务端口
     *
     * @return 端口
     */
    public abstract Integer getPort();

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTransporter() {
        return transporter;
    }

    public void setTransporter(String transporter) {
        this.transporter = transporter;
    }

    public String getCodec() {
        return codec;
    }

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public String getKeyStore() {
        return keyStore;
    }

    public void setKeyStore(String keyStore) {
        this.keyStore = keyStore;
    }

    public String getKeyPass() {
        return keyPass;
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

    /**
     * Returns the raw Boolean, which may be null. SslConfig's getter maps null to false instead,
     * so unboxing this value needs a null check first.
     */
    public Boolean getHasClientAuth() {
        return hasClientAuth;
    }

    public void setHasClientAuth(Boolean hasClientAuth) {
        this.hasClientAuth = hasClientAuth;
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

    /**
     * Null when no timeout was set. This holds for getRetries too, so neither should be unboxed
     * without a check.
     */
    public Long getTimeout() {
        return timeout;
    }

    public void setTimeout(Long timeout) {
        this.timeout = timeout;
    }

    public Integer getRetries() {
        return retries;
    }

    public void setRetries(Integer retries) {
        this.retries = retries;
    }

    public String getSerialization() {
        return serialization;
    }

    public void setSerialization(String serialization) {
        this.serialization = serialization;
    }

    public void setExceptionTranslator(ConnectorExceptionTranslator exceptionTranslator) {
        this.exceptionTranslator = exceptionTranslator;
    }

    public void setClassLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    /**
     * 设置接口, 同时设置接口全名
     *
     * @param interfaceClass 接口
     */
    public void setInterfaceClass(Class<?> interfaceClass) {
        this.interfaceClass = interfaceClass;
        // Passing null clears the name as well, so getInterfaceClass will not later reload a class
        // from a stale name.
        this.interfaceName = interfaceClass == null ? null : interfaceClass.getName();
    }

    /**
     * 获取接口, 未设置时按接口全名从 classLoader 加载
     *
     * @return 接口
     */
    @SuppressWarnings("rawtypes")
    public Class getInterfaceClass() {
        // A lookup happens only when the Class is unknown and a name is present. The result is
        // stored back into the field, so later calls skip the lookup. When both are null, the
        // method returns null.
        if (interfaceClass == null && interfaceName != null) {
            try {
                // Passing true runs the class's static initializers on first load. The class is
                // resolved through the configured classLoader.
                interfaceClass = Class.forName(interfaceName, true, classLoader);
            } catch (ClassNotFoundException e) {
                // Rethrows the checked exception as an unchecked one that names the missing
                // interface.
                throw new IllegalStateException("[sk-connectkit] interface class not found: " + interfaceName, e);
            }
        }
        return interfaceClass;
    }
}

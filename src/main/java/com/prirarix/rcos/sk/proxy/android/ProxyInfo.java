/*
 * Mutable holder for a proxy's access address, separate UDP address, TCP and UDP ports, an encrypt
 * flag kept as a string, credentials, and two arrays describing local and remote services.
 * ProxyModule.getProxyServiceInfo returns an instance of it straight from the manager. The two
 * arrays start as empty arrays, so their getters return non-null values unless a setter was given
 * null, while every other field stays null until set.
 */
package com.prirarix.rcos.sk.proxy.android;

/**
 * Description: ProxyInfo
 */
public class ProxyInfo {

    /**
     * 代理访问地址
     */
    private String proxyAddr;

    /**
     * UDP代理访问地址
     */
    private String udpProxyAddr;

    /**
     * TCP代理访问端口
     */
    private Integer tcpProxyPort;

    /**
     * UDP代理访问端口
     */
    private Integer udpProxyPort;

    /**
     * 是否加密
     */
    private String encrypt;

    /**
     * 用户名
     */
    private String userName;

    /**
     * 密码
     */
    private String password;

    /**
     * 代理服务信息
     */
    private ProxyServiceInfo[] proxyServiceArr = new ProxyServiceInfo[0];

    /**
     * 远程代理服务信息
     */
    private ProxyRemoteServiceInfo[] proxyRemoteServiceArr = new ProxyRemoteServiceInfo[0];

    public String getProxyAddr() {
        return proxyAddr;
    }

    public void setProxyAddr(String proxyAddr) {
        this.proxyAddr = proxyAddr;
    }

    public String getUdpProxyAddr() {
        return udpProxyAddr;
    }

    public void setUdpProxyAddr(String udpProxyAddr) {
        this.udpProxyAddr = udpProxyAddr;
    }

    /**
     * Port fields are Integer, so an unset port is null, and unboxing it into an int would throw a
     * NullPointerException.
     */
    public Integer getTcpProxyPort() {
        return tcpProxyPort;
    }

    public void setTcpProxyPort(Integer tcpProxyPort) {
        this.tcpProxyPort = tcpProxyPort;
    }

    public Integer getUdpProxyPort() {
        return udpProxyPort;
    }

    public void setUdpProxyPort(Integer udpProxyPort) {
        this.udpProxyPort = udpProxyPort;
    }

    public String getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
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
     * Returns the stored array itself, so changing its elements changes this object's state.
     */
    public ProxyServiceInfo[] getProxyServiceArr() {
        return proxyServiceArr;
    }

    /**
     * Stores the given reference as is, and passing null replaces the empty default array with
     * null.
     */
    public void setProxyServiceArr(ProxyServiceInfo[] proxyServiceArr) {
        this.proxyServiceArr = proxyServiceArr;
    }

    public ProxyRemoteServiceInfo[] getProxyRemoteServiceArr() {
        return proxyRemoteServiceArr;
    }

    public void setProxyRemoteServiceArr(ProxyRemoteServiceInfo[] proxyRemoteServiceArr) {
        this.proxyRemoteServiceArr = proxyRemoteServiceArr;
    }
}

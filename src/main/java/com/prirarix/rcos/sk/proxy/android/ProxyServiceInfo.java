/*
 * Describes one proxied service by its name plus its proxied address and port. Unlike ProxyConfig,
 * the port here is an Integer, so an unset port stays null and must be checked before unboxing.
 */
package com.prirarix.rcos.sk.proxy.android;

/**
 * Description: 被代理的服务: 服务名和代理后的地址、端口
 */
public class ProxyServiceInfo {

    private String serviceName;

    private String proxyAddr;

    private Integer proxyPort;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getProxyAddr() {
        return proxyAddr;
    }

    public void setProxyAddr(String proxyAddr) {
        this.proxyAddr = proxyAddr;
    }

    public Integer getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(Integer proxyPort) {
        this.proxyPort = proxyPort;
    }
}

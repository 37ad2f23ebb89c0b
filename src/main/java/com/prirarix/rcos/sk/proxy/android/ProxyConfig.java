/*
 * Carries the proxy manager's address and port from the page. The port is a primitive int, so a
 * missing value reads as 0.
 */
package com.prirarix.rcos.sk.proxy.android;

/**
 * Description: 页面传入的代理配置: 代理管理服务的地址和端口
 */
public class ProxyConfig {

    private String proxyAddr;

    private int proxyPort;

    public String getProxyAddr() {
        return proxyAddr;
    }

    public void setProxyAddr(String proxyAddr) {
        this.proxyAddr = proxyAddr;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }
}

/*
 * fastjson bean for one proxy service, holding its name, proxy access address, address type and
 * port. It is the element type of the create request and response arrays and the type behind the
 * callback's "Services" entry. proxyPort maps to the key "Port", so a port of 9000 appears as
 * "Port":9000.
 */
package com.prirarix.rcos.sk.proxy.lib.param;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Description: ProxyServiceBody
 */
public class ProxyServiceBody {

    /**
     * 名称
     */
    @JSONField(name = "Name")
    private String name;

    /**
     * 代理访问地址
     */
    @JSONField(name = "ProxyAddr")
    private String proxyAddr;

    /**
     * 地址类型
     */
    @JSONField(name = "AddrType")
    private Integer addrType;

    /**
     * 端口
     */
    @JSONField(name = "Port")
    private Integer proxyPort;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProxyAddr() {
        return proxyAddr;
    }

    public void setProxyAddr(String proxyAddr) {
        this.proxyAddr = proxyAddr;
    }

    public Integer getAddrType() {
        return addrType;
    }

    public void setAddrType(Integer addrType) {
        this.addrType = addrType;
    }

    /**
     * An Integer that is null when "Port" is missing, so callers need a null check before unboxing
     * it.
     */
    public Integer getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(Integer proxyPort) {
        this.proxyPort = proxyPort;
    }
}

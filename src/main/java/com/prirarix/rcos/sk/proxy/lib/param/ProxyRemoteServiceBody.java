/*
 * fastjson-mapped bean for one remote service endpoint, with the same fields as
 * ProxyRemoteServiceInfo. The @JSONField names map each Java field to a capitalised JSON key, so a
 * tcpPort of 8080 is written and read as "TcpPort":8080, not "tcpPort". Renaming a Java field
 * leaves the JSON unchanged, but editing a name attribute changes the wire format.
 */
package com.prirarix.rcos.sk.proxy.lib.param;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Description: ProxyRemoteServiceBody
 */
public class ProxyRemoteServiceBody {

    /**
     * 地址类型
     */
    @JSONField(name = "AddrType")
    private Integer addrType;

    /**
     * TCP地址
     */
    @JSONField(name = "TcpAddr")
    private String tcpAddr;

    /**
     * UDP地址
     */
    @JSONField(name = "UdpAddr")
    private String udpAddr;

    /**
     * TCP端口
     */
    @JSONField(name = "TcpPort")
    private Integer tcpPort;

    /**
     * UDP端口
     */
    @JSONField(name = "UdpPort")
    private Integer udpPort;

    /**
     * The address type is an Integer, so JSON without "AddrType" leaves it null.
     */
    public Integer getAddrType() {
        return addrType;
    }

    public void setAddrType(Integer addrType) {
        this.addrType = addrType;
    }

    public String getTcpAddr() {
        return tcpAddr;
    }

    public void setTcpAddr(String tcpAddr) {
        this.tcpAddr = tcpAddr;
    }

    public String getUdpAddr() {
        return udpAddr;
    }

    public void setUdpAddr(String udpAddr) {
        this.udpAddr = udpAddr;
    }

    public Integer getTcpPort() {
        return tcpPort;
    }

    public void setTcpPort(Integer tcpPort) {
        this.tcpPort = tcpPort;
    }

    public Integer getUdpPort() {
        return udpPort;
    }

    public void setUdpPort(Integer udpPort) {
        this.udpPort = udpPort;
    }
}

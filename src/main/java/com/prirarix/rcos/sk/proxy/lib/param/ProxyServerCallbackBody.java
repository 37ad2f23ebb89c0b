/*
 * fastjson bean for the proxy information sent back after a successful server login. It holds
 * credentials under "User" and "Password", an encrypt flag string, an array of nested ProxyInfo
 * entries under "Proxys", and single objects under "RemoteProxys" and "Services". All fields stay
 * null when their key is absent from the JSON.
 */
package com.prirarix.rcos.sk.proxy.lib.param;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Description: 登录服务器成功回调函数返回的代理信息
 */
public class ProxyServerCallbackBody {
    /**
     * 用户名
     */
    @JSONField(name = "User")
    private String userName;

    /**
     * 密码
     */
    @JSONField(name = "Password")
    private String password;

    /**
     * 是否加密
     */
    @JSONField(name = "Encrypt")
    private String encrypt;

    /**
     * 代理服务信息
     */
    @JSONField(name = "Proxys")
    private ProxyInfo[] proxyArr;

    /**
     * 远程代理服务信息
     */
    @JSONField(name = "RemoteProxys")
    private ProxyRemoteServiceBody remoteProxyArr;

    /**
     * 代理服务信息
     */
    @JSONField(name = "Services")
    private ProxyServiceBody serviceArr;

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

    public String getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }

    /**
     * "Proxys" is an array of the nested ProxyInfo defined below, not of the android package class
     * with the same simple name.
     */
    public ProxyInfo[] getProxyArr() {
        return proxyArr;
    }

    public void setProxyArr(ProxyInfo[] proxyArr) {
        this.proxyArr = proxyArr;
    }

    /**
     * Despite the Arr suffix, this holds one ProxyRemoteServiceBody, so "RemoteProxys" is bound as
     * a single object.
     */
    public ProxyRemoteServiceBody getRemoteProxyArr() {
        return remoteProxyArr;
    }

    public void setRemoteProxyArr(ProxyRemoteServiceBody remoteProxyArr) {
        this.remoteProxyArr = remoteProxyArr;
    }

    /**
     * Like the remote field, this holds one ProxyServiceBody bound from "Services", not an array.
     */
    public ProxyServiceBody getServiceArr() {
        return serviceArr;
    }

    public void setServiceArr(ProxyServiceBody serviceArr) {
        this.serviceArr = serviceArr;
    }


    /**
     * This nested ProxyInfo is separate from com.prirarix.rcos.sk.proxy.android.ProxyInfo and
     * carries only the address and port fields.
     */
    public class ProxyInfo {

        /**
         * 代理访问地址
         */
        @JSONField(name = "ProxyAddr")
        private String proxyAddr;

        /**
         * UDP代理访问地址
         */
        @JSONField(name = "UdpProxyAddr")
        private String udpProxyAddr;

        /**
         * TCP代理访问端口
         */
        @JSONField(name = "Port")
        private Integer tcpProxyPort;

        /**
         * UDP代理访问端口
         */
        @JSONField(name = "UdpPort")
        private Integer udpProxyPort;

        /**
         * The nested class is non-static, so each instance belongs to an enclosing
         * ProxyServerCallbackBody.
         */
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
         * The TCP port is bound to the key "Port", and the UDP port to "UdpPort".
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
    }
}

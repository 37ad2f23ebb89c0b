/*
 * fastjson bean for a manager server's address, address type and port. managerPort maps to the key
 * "Port", not "ManagerPort". Both numeric fields are primitive ints, so a value that was never set
 * is written as 0 and a missing key reads back as 0.
 */
package com.prirarix.rcos.sk.proxy.lib.param;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Description: ProxyServerBody
 */
public class ProxyServerBody {
    /**
     * 管理服务器地址
     */
    @JSONField(name = "ManagerAddr")
    private String managerAddr;

    /**
     * 地址类型
     */
    @JSONField(name = "AddrType")
    private int addrType;

    /**
     * 管理服务器端口
     */
    @JSONField(name = "Port")
    private int managerPort;

    public String getManagerAddr() {
        return managerAddr;
    }

    public void setManagerAddr(String managerAddr) {
        this.managerAddr = managerAddr;
    }

    public int getAddrType() {
        return addrType;
    }

    public void setAddrType(int addrType) {
        this.addrType = addrType;
    }

    public int getManagerPort() {
        return managerPort;
    }

    public void setManagerPort(int managerPort) {
        this.managerPort = managerPort;
    }
}

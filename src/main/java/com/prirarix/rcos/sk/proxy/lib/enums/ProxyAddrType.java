/*
 * Pairs the IPv4 and IPv6 address kinds with the integer codes 2 and 10, which getAddrTypeCode
 * returns.
 */
package com.prirarix.rcos.sk.proxy.lib.enums;

/**
 * Description: 地址类型的枚举
 */
public enum ProxyAddrType {

    /**
     * IPV4的地址类型码
     */
    AF_INET(2),

    /**
     * IPV6的地址类型码
     */
    AF_INET6(10);

    private final int addrTypeCode;

    ProxyAddrType(int addrTypeCode) {
        this.addrTypeCode = addrTypeCode;
    }

    public int getAddrTypeCode() {
        return addrTypeCode;
    }
}

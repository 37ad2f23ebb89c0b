package com.prirarix.rcos.sk.proxy.lib.enums;

/**
 * Description: ProxyCallbackEventType
 */
public enum ProxyCallbackEventType {

    /**
     * 获取代理信息结果
     */
    GET_PROXY_INFO_RES,

    /**
     * 其他回调事件
     */
    OTHER

}

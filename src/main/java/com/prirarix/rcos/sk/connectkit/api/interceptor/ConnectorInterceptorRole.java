package com.prirarix.rcos.sk.connectkit.api.interceptor;

/**
 * Description: Connector拦截器生效角色, Connector分为服务提供者工程使用和引用服务提供者工程使用
 */
public enum ConnectorInterceptorRole {
    /**
     * 引用方
     */
    REFERENCE,
    /**
     * 服务方
     */
    SERVICE;
}

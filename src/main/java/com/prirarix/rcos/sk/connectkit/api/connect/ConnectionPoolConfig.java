/*
 * Mutable holder for one pool's settings, filled through setters, usually by the connector
 * manager, and read by the pool provider. No setter checks its value, so rules such as minIdle not
 * exceeding maxIdle, or a non-null port, are not enforced here. It can be serialized and
 * shallow-copied.
 */
package com.prirarix.rcos.sk.connectkit.api.connect;

import java.io.Serializable;

/**
 * Description: 连接池配置类
 */
public class ConnectionPoolConfig implements Cloneable, Serializable {

    /**
     * Fixed so that serialized instances stay readable while the field layout stays compatible.
     */
    private static final long serialVersionUID = -1768353871586926822L;

    /**
     * 服务端地址
     */
    private String address;

    /**
     * 服务端端口
     */
    private Integer port;

    /**
     * 初始空闲容量
     */
    private int initIdle;

    /**
     * 最小空闲容量
     */
    private int minIdle;

    /**
     * 最大空闲容量
     */
    private int maxIdle;

    /**
     * 最大存活时间
     */
    private long keepAliveTime;

    /**
     * 获取连接最大等待时间
     */
    private long maxWait;

    /**
     * 本端连接角色
     *
     */
    private ConnectorManager.Role role;

    /**
     * 连接空闲配置
     */
    private HeartbeatIdleConfig heartbeatIdleConfig;

    /**
     * 连接管理标识
     */
    private String connectManagerId;

    /**
     * 传输层类型
     */
    private String transport;

    @Override
    public ConnectionPoolConfig clone() throws CloneNotSupportedException {
        // Object.clone copies fields one by one, so the copy shares the same HeartbeatIdleConfig
        // instance with the source. The exception cannot arise here because the class implements
        // Cloneable.
        return (ConnectionPoolConfig) super.clone();
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Integer getPort() {
        return port;
    }

    /**
     * Integer rather than int, so null stands for an unset port; callers that unbox it would get a
     * NullPointerException.
     */
    public void setPort(Integer port) {
        this.port = port;
    }

    public int getInitIdle() {
        return initIdle;
    }

    public void setInitIdle(int initIdle) {
        this.initIdle = initIdle;
    }

    public int getMinIdle() {
        return minIdle;
    }

    public void setMinIdle(int minIdle) {
        this.minIdle = minIdle;
    }

    public int getMaxIdle() {
        return maxIdle;
    }

    public void setMaxIdle(int maxIdle) {
        this.maxIdle = maxIdle;
    }

    public long getKeepAliveTime() {
        return keepAliveTime;
    }

    public void setKeepAliveTime(long keepAliveTime) {
        this.keepAliveTime = keepAliveTime;
    }

    public long getMaxWait() {
        return maxWait;
    }

    public void setMaxWait(long maxWait) {
        this.maxWait = maxWait;
    }

    public ConnectorManager.Role getRole() {
        return role;
    }

    /**
     * Not checked for null here.
     */
    public void setRole(ConnectorManager.Role role) {
        this.role = role;
    }

    public HeartbeatIdleConfig getHeartbeatIdleConfig() {
        return heartbeatIdleConfig;
    }

    public void setHeartbeatIdleConfig(HeartbeatIdleConfig heartbeatIdleConfig) {
        this.heartbeatIdleConfig = heartbeatIdleConfig;
    }

    public String getConnectManagerId() {
        return connectManagerId;
    }

    public void setConnectManagerId(String connectManagerId) {
        this.connectManagerId = connectManagerId;
    }

    public String getTransport() {
        return transport;
    }

    public void setTransport(String transport) {
        this.transport = transport;
    }
}

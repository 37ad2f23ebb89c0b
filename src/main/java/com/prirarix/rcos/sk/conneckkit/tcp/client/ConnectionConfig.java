/*
 * Mutable connection parameters from the page. Fields that are never set keep the defaults below,
 * and port starts at 0 until set. retries and requestTimeout are boxed, so their setters can store
 * null in place of the default, while connectTimeout is primitive and cannot be null.
 */
package com.prirarix.rcos.sk.conneckkit.tcp.client;

/**
 * Description: 页面传入的连接参数. 未传的可选项取默认值: 不重试, 请求超时和连接超时均为30秒
 */
public class ConnectionConfig {

    /**
     * 30 * 1000 = 30000 milliseconds, used for both timeouts.
     */
    private static final long DEFAULT_TIMEOUT = 30 * 1000L;

    private String address;

    private int port;

    /**
     * 请求失败后的重试次数
     */
    private Integer retries = 0;

    /**
     * 请求超时时间(毫秒)
     */
    private Long requestTimeout = DEFAULT_TIMEOUT;

    /**
     * 连接超时时间(毫秒)
     */
    private long connectTimeout = DEFAULT_TIMEOUT;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public Integer getRetries() {
        return retries;
    }

    public void setRetries(Integer retries) {
        this.retries = retries;
    }

    public Long getRequestTimeout() {
        return requestTimeout;
    }

    public void setRequestTimeout(Long requestTimeout) {
        this.requestTimeout = requestTimeout;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
    }
}

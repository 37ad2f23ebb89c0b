/*
 * Adds a nullable port and a nullable limiter flag to the shared config. getPort returns the
 * stored port exactly as set, so an unset port comes back null, and this class offers no setter
 * for enableLimiter.
 */
package com.prirarix.rcos.sk.connectkit.core.config;

/**
 * Description: 服务配置. 未设置端口时使用协议的默认端口
 */
public abstract class AbstractServiceConfig extends AbstractConfig {

    private static final long serialVersionUID = 4410238120553376918L;

    /**
     * 服务端口
     */
    protected Integer port;

    /**
     * 是否开启限流, 未设置(null)表示不开启
     */
    protected Boolean enableLimiter;

    @Override
    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public Boolean getEnableLimiter() {
        return enableLimiter;
    }
}

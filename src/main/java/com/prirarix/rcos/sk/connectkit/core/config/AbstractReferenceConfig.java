/*
 * Adds the client-side request path prefix and target port to the shared config base. The port is
 * 8080 until set, and getPort overrides the base accessor to return this field.
 */
package com.prirarix.rcos.sk.connectkit.core.config;

/**
 * Description: 引用配置。用于访问服务端，可以访问不同协议。注：该类不提供静态的服务配置，可以获取动态点服务实例
 */
abstract class AbstractReferenceConfig extends AbstractConfig {
    private static final long serialVersionUID = 6597805497694046378L;

    /**
     * 请求路径前缀
     */
    protected String pathPrefix;
    /**
     * 服务端口
     */
    protected Integer port = 8080;

    public String getPathPrefix() {
        return pathPrefix;
    }

    public void setPathPrefix(String pathPrefix) {
        this.pathPrefix = pathPrefix;
    }

    @Override
    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }
}

package com.prirarix.rcos.sk.connectkit.api.builder;

/**
 * Description: 服务启停
 */
public interface ConnectkitServer {

    /**
     * 启动服务
     */
    void start();

    /**
     * 停止服务
     */
    void stop();
}

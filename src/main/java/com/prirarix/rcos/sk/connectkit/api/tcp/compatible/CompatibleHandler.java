package com.prirarix.rcos.sk.connectkit.api.tcp.compatible;

import com.prirarix.rcos.sk.connectkit.api.tcp.session.Session;

/**
 * Description: 兼容方法抽象
 */
public interface CompatibleHandler {

    /**
     * 处理兼容协议
     *
     * @param content 请求内容
     * @param session 请求会话
     */
    void handle(byte[] content, Session session);
}

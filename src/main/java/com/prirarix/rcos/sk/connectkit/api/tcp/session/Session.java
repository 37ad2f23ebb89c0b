package com.prirarix.rcos.sk.connectkit.api.tcp.session;

import java.net.SocketAddress;

/**
 * Description: TCP 会话接口
 */
public interface Session {
    /**
     * 向当前会话发送消息
     *
     * @param content 消息内容
     */
    void send(byte[] content);

    /**
     * 获取会话id
     *
     * @return sessionId
     */
    String getId();

    /**
     * 存入属性
     *
     * @param key key
     * @param value value
     */
    Object putAttribute(String key, Object value);

    /**
     * 获取远程地址
     *
     * @return 远程地址
     */
    SocketAddress getRemoteAddress();

    /**
     * 获取本机地址
     *
     * @return 本机地址
     */
    SocketAddress getLocalAddress();

    /**
     * 关闭当前连接
     */
    void close();

    /**
     * 移除属性
     *
     * @param key key
     */
    Object removeAttribute(String key);

    /**
     * 获取属性
     *
     * @param key key
     */
    Object getAttribute(String key);

    /**
     * 获取会话别名
     *
     * @return 会话别名
     */
    String getSessionAlias();

    /**
     * 设置会话别名
     *
     * @param sessionAlias 会话别名
     */
    void setSessionAlias(String sessionAlias);
}

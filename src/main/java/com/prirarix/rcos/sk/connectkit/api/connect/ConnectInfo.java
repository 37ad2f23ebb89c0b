package com.prirarix.rcos.sk.connectkit.api.connect;

import java.net.InetSocketAddress;

/**
 * Description: 连接信息抽象类（封装了socket文件描述符等）
 */
public interface ConnectInfo {

    /**
     * 远程服务端地址
     *
     * @return 返回远程服务端地址
     * @deprecated 使用 {@link #getRemoteAddress()} 返回 Socket 远程地址，包含完整入站 IP 地址以及监听端口
     */
    @Deprecated
    String getAddress();

    /**
     * 远程服务端端口
     *
     * @return 返回远程服务端端口
     * @deprecated 使用 {@link #getRemoteAddress()} 返回 Socket 远程地址，包含完整入站 IP 地址以及监听端口
     */
    @Deprecated
    int getPort();

    /**
     * 连接所属的RPC协议<br>
     *
     * @return 返回RPC协议<br>
     */
    String getProtocol();

    /**
     * 终端链接标识
     *
     * @return 网络连接标识
     */
    String getId();

    /**
     * 获取连接时间戳
     *
     * @return 返回连接时间戳
     */
    long getConnectTimestamp();

    /**
     * 获取连接事件序列号
     *
     * @return <code>long</code> 连接事件序列号
     */
    long getConnectEventSeq();

    /**
     * 获取该连接的本端地址和本端端口
     *
     * @return <CODE>IP:PORT</CODE> 本端地址
     */
    InetSocketAddress getLocalAddress();

    /**
     * 获取该连接的远程地址和远程端口
     *
     * @return <CODE>IP:PORT</CODE> 远程地址
     */
    InetSocketAddress getRemoteAddress();
}

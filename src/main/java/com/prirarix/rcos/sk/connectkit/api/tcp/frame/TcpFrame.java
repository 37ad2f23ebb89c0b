package com.prirarix.rcos.sk.connectkit.api.tcp.frame;

import com.prirarix.rcos.sk.connectkit.api.data.ConnectorAttachment;
import com.prirarix.rcos.sk.connectkit.api.invocation.Result;

/**
 * Description: Tcp 传输帧
 * <p>
 * 包括 {@link FrameType#REQUEST} {@link FrameType#RESPONSE}相互必要属性
 *
 * @see com.prirarix.rcos.sk.connectkit.api.tcp.codec.TcpFrameCodec
 */
public interface TcpFrame {

    /**
     * 获取请求帧内容
     *
     * @return 帧内容
     */
    Object getRequestData();

    /**
     * 获取响应帧结果
     *
     * @return 响应结果
     */
    Result getResponseResult();

    /**
     * 帧类型
     *
     * @return 帧类型 请求帧或响应帧
     */
    TcpFrame.FrameType getFrameType();

    /**
     * 获取的帧内容是否 心跳消息
     *
     * @return 是否 心跳消息
     */
    boolean isHeartbeatFrame();

    /**
     * 帧唯一标识ID
     *
     * @return 帧id
     */
    String getUniqueId();

    /**
     * 获取请求方指定的路由key
     *
     * @return 路由key
     */
    String getRouteKey();

    /**
     * 获取帧属性
     *
     * @return 帧属性
     */
    ConnectorAttachment getAttachment();

    /**
     * 帧类型
     *
     */
    enum FrameType {
        /**
         * 请求帧
         */
        REQUEST,
        /**
         * 响应帧
         */
        RESPONSE
    }
}

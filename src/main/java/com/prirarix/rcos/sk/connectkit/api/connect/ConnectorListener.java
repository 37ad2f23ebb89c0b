package com.prirarix.rcos.sk.connectkit.api.connect;

/**
 * Description: Connector连接发生事件的监听器
 */
public interface ConnectorListener {

    /**
     * 空闲事件类型枚举
     *
     */
    enum IdleType {

        /**
         * 读空闲（定义参考Netty）
         */
        READER_IDLE,

        /**
         * 写空闲（定义参考Netty）
         */
        WRITER_IDLE,

        /**
         * 读写空闲（定义参考Netty）
         */
        ALL_IDLE,

    }

    /**
     * 连接打开时的触发动作
     * @param connectorDescription 连接描述信息 {@link ConnectInfo}
     */
    void onOpen(ConnectInfo connectorDescription);

    /**
     * 连接关闭时的触发动作
     * @param connectorDescription 连接描述信息 {@link ConnectInfo}
     */
    void onClose(ConnectInfo connectorDescription);

    /**
     * 连接处于空闲状态时的触发动作
     * @param connectInfo 连接描述信息 {@link ConnectInfo}
     * @param idleType 空闲类型 {@link IdleType}
     */
    void onIdle(ConnectInfo connectInfo, IdleType idleType);

    /**
     * 连接发生异常时触发事件
     * @param connectInfo 连接信息
     * @param cause 异常信息
     */
    void onFailure(ConnectInfo connectInfo, Throwable cause);
}

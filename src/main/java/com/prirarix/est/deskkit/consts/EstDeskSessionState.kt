package com.prirarix.est.deskkit.consts

/**
 * 桌面状态
 */
enum class EstDeskSessionState {
    /**
     * 未定义
     */
    UNDEFINE,

    /**
     * 连接中
     */
    CONNECTING,

    /**
     * 连接成功
     */
    CONNECTED,

    /**
     * 连接失败
     */
    CONNECT_FAIL,

    /**
     * 断开中
     */
    DISCONNECTING,

    /**
     * 断开连接
     */
    DISCONNECTED
}

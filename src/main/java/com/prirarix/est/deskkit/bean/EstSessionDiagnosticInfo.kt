package com.prirarix.est.deskkit.bean

/**
 * 本地诊断参数
 */
data class EstSessionDiagnosticInfo(
    /**帧速*/
    @JvmField var fps: Int = 0,
    /**网络接收码流*/
    @JvmField var receiveBitrateBps: Int = 0,
    /**网络发送码流*/
    @JvmField var sendBitrateBps: Int = 0,
    /**网络状态*/
    @JvmField var networkStatus: Int = 0
)

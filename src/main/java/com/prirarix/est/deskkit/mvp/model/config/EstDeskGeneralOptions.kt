package com.prirarix.est.deskkit.mvp.model.config

/**
 * 通用选项
 */
class EstDeskGeneralOptions {
    /**
     * 是否开启uniApp支持
     */
    var isSupportUniApp = false

    /**
     * 是否开启usb支持
     */
    var isSupportUsbp = false

    /**
     * 是否同步服务端音量到手机
     */
    var syncVolume = false

    /**
     * 服务端实时信息 上报时间 间隔
     */
    val updateServerDiagnosticInfoTimeInterval = 0
}

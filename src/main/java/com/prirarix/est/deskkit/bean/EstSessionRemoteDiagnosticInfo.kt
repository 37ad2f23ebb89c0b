package com.prirarix.est.deskkit.bean

/**
 * 云机端诊断参数
 */
data class EstSessionRemoteDiagnosticInfo(
    /**往返延时 ms*/
    @JvmField var roundTripDelayms: Int = 0,

    /**丢包比例*/
    @JvmField var packetLossFraction: Int = 0,

    /**带宽 kbps*/
    @JvmField var probeBitrateKbps: Int = 0
)

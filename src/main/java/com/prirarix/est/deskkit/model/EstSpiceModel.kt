/*
 * Holds per-session desktop state: resolution tracking, connection settings, the agent flag,
 * canvas readiness and a volume-change timestamp. reset and clear both reset the resolution state
 * and the agent flag, but only clear also drops canvas readiness. connectSetsBean and
 * volumeChangeTime survive both.
 */
package com.prirarix.est.deskkit.model

import android.graphics.Point

import com.prirarix.est.deskkit.bean.EstConnectSetsBean

/**
 * 桌面共享属性
 */
class EstSpiceModel {
    /**
     * 设置桌面分辨率
     */
    var resolutionState  =  EstSpiceResolutionState()



    /**
     * 连接参数设置
     */
    var connectSetsBean: EstConnectSetsBean? = null

    /**
     * 是否agent mode accepted
     */
    var agentStarted = false

    var isDesktopCanvasReady  = false
    /**
     * 音量调整时间戳
     */
    var volumeChangeTime: Long = 0

    /**
     * 重新初始化分辨率
     */
    fun reInitResolution(resolution: Point){
        // Stores a copy, so later edits to the caller's Point don't leak in. With no settings
        // bean, only the pending-request flag is cleared.
        connectSetsBean?.preResolution = Point(resolution)
        resolutionState.isReqResolutionIng = false
    }

    /**
     * 重新初始化
     */
    fun reset(){
        resolutionState.reset()
        agentStarted = false
    }

    /**
     * 清理
     */
    fun clear(){
        resolutionState.reset()
        agentStarted = false
        isDesktopCanvasReady = false
    }

    /**
     * 获取当前虚拟机分辨率
     */
    fun getVirPoint() : Point {
        // Returns the state's live Point, which reset later replaces rather than mutates.
        return resolutionState.virPoint
    }

}

package com.prirarix.est.deskkit.mvp.callback

import com.prirarix.est.deskkit.consts.EstDeskSessionState

/**
 *
 * description ：会话session的状态监控回调
 */
interface EstSessionOnStateChangedCallback {

    /**
     * 当Session状态发生改变
     */
    fun onStateChange(state: EstDeskSessionState)

}

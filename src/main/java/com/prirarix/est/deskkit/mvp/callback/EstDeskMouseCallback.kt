package com.prirarix.est.deskkit.mvp.callback

import com.prirarix.est.deskkit.components.communication.event.EstDeskMouseInfo

/**
 *
 * description ：关于鼠标的一些回调事件
 */
interface EstDeskMouseCallback {

    /**
     * 收到光标形状资源发生变化的回调
     */
    fun onFeedback(info: EstDeskMouseInfo)

}

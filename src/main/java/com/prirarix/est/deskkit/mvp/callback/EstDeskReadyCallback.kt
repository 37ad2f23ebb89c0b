/*
 * A single-method callback that is invoked once the desktop view is ready.
 */
package com.prirarix.est.deskkit.mvp.callback

/**
 *
 * description ：桌面view准备好之后的回调
 */
interface EstDeskReadyCallback {

    fun onReady()

}

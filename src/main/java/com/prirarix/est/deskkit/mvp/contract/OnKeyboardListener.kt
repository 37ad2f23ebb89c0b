/*
 * A callback that reports a keyboard height value and a desktop canvas Y offset together.
 */
package com.prirarix.est.deskkit.mvp.contract

/**
 * description ：键盘显示的高度
 */


interface OnKeyboardListener {
    fun onListen(
        softKeyboardExNeedHeight: Int,
        transDesktopCanvasY: Int
    )
}

/*
 * Callbacks through which a keyboard component hands hardware keys, long presses and soft-keyboard
 * height changes to the desktop host.
 */
package com.prirarix.est.deskkit.components.keyboard

import android.graphics.Point
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.Window

interface EstKeyboardCallBack {

    fun onHardwareButtonsAsMouseEvents(keyCode: Int, combinedMetaState: Int, event: KeyEvent): Boolean
    fun onGetBgDesktopPoint(): Point

    fun onLongClick(event: MotionEvent)

    fun onSetCanvasWhenKeyboardShow(window: Window, keyboardChangeHeight: Int)
}

/*
 * Implements on2Tap and on2TapConfirmed with empty bodies, so subclasses override only the ones
 * they need.
 */
package com.prirarix.est.deskkit.components.touch

import android.view.MotionEvent

/**
 * 空实现的手势回调。
 */
open class SimpleInputGesture : InputGesture {
    override fun on2Tap(event: MotionEvent?) {
    }

    override fun on2TapConfirmed(event: MotionEvent?) {
    }
}

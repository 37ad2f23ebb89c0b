/*
 * Callbacks for a two-finger tap, first at the first lift and then on confirmation.
 */
package com.prirarix.est.deskkit.components.touch

import android.view.MotionEvent

interface InputGesture {
    fun on2Tap(event: MotionEvent?)
    fun on2TapConfirmed(event:MotionEvent?)
}

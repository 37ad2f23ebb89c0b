/*
 * Listener handed a single float scale value for the canvas.
 */
package com.prirarix.est.deskkit.components.scale

interface OnCanvasScaleListener {
    fun onCanvasScale(scaleValue: Float)
}

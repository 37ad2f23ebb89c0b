/*
 * Rendering contract for the desktop canvas: redraws and bitmap-update notices for a region, and
 * resetting or re-laying the canvas on keyboard, resolution, configuration and orientation
 * changes.
 */
package com.prirarix.est.deskkit.components.render

import android.graphics.Point
import android.view.Window

/**
 * Window arguments are the host's window and never null.
 */
interface InputRenderInterface {

    fun getBgDesktopPoint(): Point

    fun setCanvasWhenKeyboardShow(window: Window, keyboardChangeHeight: Int)

    fun reDraw(
        x: Int,
        y: Int,
        w: Int,
        h: Int
    )

    fun notifyUpdateBitmap(x: Int, y: Int, width: Int, height: Int, inst: Int)

    fun resetCanvas(window: Window)

    fun refreshVirResolutionChange(window: Window, virPoint: Point)

    fun postConfigurationChanged(window: Window)

    fun adjustOrientation(): Float

    fun resetManuallyTranslateY(transY: Float)

}

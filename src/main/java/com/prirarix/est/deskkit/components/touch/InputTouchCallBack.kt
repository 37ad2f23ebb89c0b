/*
 * Declares what touch handling needs from the background image view and the mouse layer. The image
 * side supplies its matrix, touch mode, view and intrinsic sizes, manual scaling and keyboard
 * state. The mouse side redraws the remote pointer and sets absolute coordinates.
 */
package com.prirarix.est.deskkit.components.touch

import android.graphics.Matrix
import android.graphics.Point

/**
 *  touch抽象接口
 */
interface InputTouchCallBack {


    /**
     *  image
     */
    interface InputBgImageInterface {
        var imageMatrix: Matrix
        var touchMode: InputTouchStatus
        val height: Int
        val width: Int
        val intrinsicHeight: Int
        val intrinsicWidth: Int
        val canvasManuallyHeightDifference: Int
        val canvasManuallyWidthDifference: Int
        val isCanvasManuallyScale: Boolean
        val isSoftKeyboardActivate: Boolean
    }

    interface InputBgMouseInterface {
        fun reDrawRemotePointer(remotePointerPoint: Point)
        fun setAbsXY(absx: Float, absy: Float)
    }
}

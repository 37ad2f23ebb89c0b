/*
 * Adapts an EstDesktopImageView to InputBgImageInterface. Size, intrinsic size and image matrix
 * come straight from the view, while display points, soft-keyboard state and touch mode live in
 * its own InputBgModel. Comparing the model's display point with the view's laid-out size tells
 * callers whether the canvas was resized by hand.
 */
package com.prirarix.est.deskkit.components.render

import android.graphics.Matrix
import android.graphics.Point

import com.prirarix.est.deskkit.components.touch.InputBgImageInterface
import com.prirarix.est.deskkit.components.touch.InputTouchStatus
import com.prirarix.est.deskkit.widget.desktop.EstDesktopImageView

class InputBgImageDecorator(private val bgView: EstDesktopImageView): InputBgImageInterface {
    /**
     * Holds the state that is not read from the view.
     */
    val model = InputBgModel()

    /**
     * Display size minus view size, so display 1920x1080 with a 1600x900 view gives (320, 180).
     * The result is negative on an axis where the view is larger.
     */
    override fun getCanvasManuallyDifferenceSize(): Point {
        var w = model.getDisplayPoint().x - bgView.width
        var h = model.getDisplayPoint().y - bgView.height
        return Point(w, h)
    }

    override fun getIntrinsicSize(): Point {
        return Point(bgView.getIntrinsicWidth(), bgView.getIntrinsicHeight())
    }

    override fun getSize(): Point {
        return Point(bgView.width, bgView.height)
    }

    override fun getImageMatrix(): Matrix {
        return bgView.getImageMatrix()
    }

    override fun setImageMatrix(matrix: Matrix) {
        bgView.setImageMatrix(matrix)
    }

    override fun getDisplayPoint(): Point {
        return model.getDisplayPoint()
    }

    override fun getCurrentDisplayPoint(): Point {
        return model.getCurrentDisplayPoint()
    }

    fun setSoftKeyboardActivate(softKeyboardActivite: Boolean) {
        model.isSoftKeyboardActivate = softKeyboardActivite
    }

    override fun isSoftKeyboardActivate(): Boolean {
        return model.isSoftKeyboardActivate
    }

    override fun getTouchMode(): InputTouchStatus {
        return model.touchMode
    }

    override fun setTouchMode(touchMode: InputTouchStatus) {
        model.touchMode = touchMode
    }

    /**
     * True when either view dimension differs from the model's display point, which matches a
     * nonzero result from getCanvasManuallyDifferenceSize.
     */
    override fun isCanvasManuallyScale(): Boolean {
        return bgView.width != getDisplayPoint().x || bgView.height != getDisplayPoint().y;
    }

}

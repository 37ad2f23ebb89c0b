/*
 * Adapts an EstMouseLayout to InputBgMouseInterface by passing remote-pointer redraws and absolute
 * coordinates straight to it.
 */
package com.prirarix.est.deskkit.components.mouse

import android.graphics.Point

import com.prirarix.est.deskkit.components.touch.InputBgMouseInterface
import com.prirarix.est.deskkit.widget.desktop.EstMouseLayout

class InputBgMouseDecorator(val mouseLayout: EstMouseLayout) : InputBgMouseInterface {

    override fun reDrawRemotePointer(point: Point) {
        mouseLayout.reDrawRemotePointer(point)
    }

    /**
     * Values reach the layout unchanged; no scaling happens here.
     */
    override fun setAbsXY(absX: Float, absY: Float) {
        mouseLayout.setAbsXY(absX, absY)
    }
}

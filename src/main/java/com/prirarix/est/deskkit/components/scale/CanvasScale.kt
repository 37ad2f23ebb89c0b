/*
 * Works out the per-axis scale between the local display and the virtual remote canvas, passes it
 * to EstSpiceProxy and announces matrix changes over EventBus. setCanvasVirSolution must run first
 * so virtualCanvasPoint holds a real size. cmdMatrixScale with a display point recomputes from
 * that stored size, and both cmdMatrixScale overloads reset zoomFactor and post the current
 * scales.
 */
package com.prirarix.est.deskkit.components.scale

import android.graphics.Point

import com.bradetro.frame.utils.log.EstLogger
import com.prirarix.est.deskkit.EstSpiceProxy
import com.prirarix.est.deskkit.event.EstCanvasMatrixChangeEvent

import org.greenrobot.eventbus.EventBus

class CanvasScale {
    // 虚拟画布的大小
    @JvmField
    var virtualCanvasPoint: Point = Point(0, 0)

    //是否放大画布
    val isCanvasScale: Boolean
        get() = zoomFactor > 1.0f
    //画布x轴放大比例
    var canvasScaleX: Float = 1.0f

    //画布Y轴放大比例
    var canvasScaleY: Float = 1.0f

    //画布x轴是否需要缩放
    var canvasWidthScale = false
        private set

    //画布Y轴是否需要缩放
    var canvasHeightScale = false
        private set

    //光标图标x轴放大比例
    var pointerWidthScaleV: Float = 1f

    //光标图标y轴放大比例
    var pointerHeightScaleV: Float = 1f

    var zoomFactor: Float = 1f


    /**
     * Resetting zoomFactor makes isCanvasScale false before the current axis scales are posted.
     */
    private fun scalingMatrix() {
        zoomFactor = 1f
        EventBus.getDefault()
            .post(EstCanvasMatrixChangeEvent(canvasScaleX, canvasScaleY))
    }


    fun setCanvasVirSolution(displayPoint: Point, virPoint: Point) {
        EstLogger.d(TAG, "setCanvasScale p= $virPoint")
        // Copied so later changes to the caller's Point do not alter the stored size.
        virtualCanvasPoint = Point(virPoint)
        EstLogger.d(
            TAG,
            "setCanvasScale current displayPoint $displayPoint", true
        )
        // Display divided by virtual, so 1920 over 1280 gives 1.5. A zero virtual width yields
        // Infinity or NaN through float division rather than throwing.
        canvasScaleX = 1.0f * displayPoint.x / virPoint.x
        // Ratio of last pixel indices, so that pixel 0 maps to 0 and the last virtual pixel maps
        // to the last display pixel: (1920-1)/(1280-1) is about 1.5004.
        pointerWidthScaleV = 1.0f * (displayPoint.x - 1) / (virPoint.x - 1)
        canvasWidthScale = true
        // The canvas counts as scaled if either axis ratio differs from exactly 1.0.
        var canvasScaled = canvasScaleX != 1.0f
        canvasScaleY = 1.0f * displayPoint.y / virPoint.y
        pointerHeightScaleV = 1.0f * (displayPoint.y - 1) / (virPoint.y - 1)
        canvasHeightScale = true
        if (canvasScaleY != 1.0f) {
            canvasScaled = true
        }
        EstSpiceProxy.setPointerScale(
            canvasScaled,
            canvasWidthScale,
            canvasHeightScale,
            canvasScaleX,
            canvasScaleY
        )
        EstLogger.d(
            TAG, linkedMapOf(
                "mIsCanvasScale" to canvasScaled,
                "pointerWidthScaleV" to pointerWidthScaleV,
                "pointerHeightScaleV" to pointerHeightScaleV,
                "canvasScaleX" to canvasScaleX,
                "canvasScaleY" to canvasScaleY
            ).toString()
        )
    }

    fun cmdMatrixScale(displayPoint: Point) {
        setCanvasVirSolution(displayPoint, virtualCanvasPoint)
        scalingMatrix()
    }

    fun cmdMatrixScale() {
        scalingMatrix()
    }

    companion object {
        const val TAG = "CanvasScale"
    }


}

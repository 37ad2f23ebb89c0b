/*
 * Measures a content view so other code can size its output against it. getDisplay reads the
 * screen size through EstViewHelper, and getContent takes the view's current width and height. The
 * other two methods build on getContent: one scales a short edge by the view's aspect ratio, and
 * the other fits a virtual size inside the view. Both divide by the view's sides, so they assume
 * the view has a non-zero size.
 */
package com.prirarix.est.deskkit.components.screen

import android.graphics.Point
import android.util.Log
import android.view.Window

import com.bradetro.frame.utils.log.EstLogger

object EstFullScreenStatusImpl : EstScreenInterface {
    private const val TAG = "EstFullScreenStatusImpl"
    override fun getDisplay(window: Window): Point {
        return EstViewHelper.getSize(window.context)
    }

    /**
     * 获取显示宽高
     * @param params EstContentParams
     * @return Point
     */
    override fun getContent(params: EstContentParams): Point {
        // 父容器
        val p = Point(0, 0)
        return if (params.matchContent) {
            // 自适应内容时先通过 Window 获取
            val parent = EstViewHelper.getContent(params.window)
            Point(params.view.width, params.view.height)
        } else {
            Point(params.view.width, params.view.height)
        }
    }

    /**
     * 获取内容较长的高度，比如 960(短) * 1520(长)
     * @return Int
     */
    override fun getContentLongEdge(params: EstContentParams, shortEdge: Int): Int {
        // 获取本体宽高
        val out = getContent(params)
        // 高度
        val displayHeight = out.y
        // 宽度
        val displayWidth = out.x
        // The short edge is mapped onto the view's shorter side and scaled by its aspect ratio,
        // then truncated. For example, a 1080x1920 view with shortEdge 960 gives 960/1080*1920 ≈
        // 1706.67, which becomes 1706.
        EstLogger.d(TAG, "displayHeight=${displayHeight} displayWidth=${displayWidth} out=${out}")
        // 先算比例
        return if (displayHeight < displayWidth) {
            (shortEdge.toFloat() / displayHeight * displayWidth).toInt()
        } else {
            (shortEdge.toFloat() / displayWidth * displayHeight).toInt()
        }
    }

    override fun getTargetDisplay(params: EstContentParams, virPoint: Point): Point {
        val p = getContent(params)
        // 定义缩放比例
        Log.d(TAG, "p=$p")
        val x = p.x
        val y = p.y
        // The larger ratio is used so that both virtual sides fit inside the view and the virtual
        // aspect ratio is kept. For example, virtual 2000x1000 on a 1000x1000 view gives max(2.0,
        // 1.0) = 2 and a result of 1000x500.
        val scaleXY = Math.max(virPoint.x * 1f / x, virPoint.y * 1f / y)
        return Point((virPoint.x * 1f / scaleXY).toInt(), (virPoint.y * 1f / scaleXY).toInt())
    }

}

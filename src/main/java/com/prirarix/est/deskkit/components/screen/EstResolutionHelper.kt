/*
 * Turns two edge lengths into a width and height for an orientation setting, then rounds each side
 * up to a multiple of 4. Setting 0 gives portrait (the longer edge becomes the height) and 1 gives
 * landscape. Setting 2 follows isLandscape. Any other value leaves both sides at 0, which already
 * pass the rounding.
 */
package com.prirarix.est.deskkit.components.screen

import android.content.Context
import android.graphics.Point

/**
 * 分辨率校正器
 */
object EstResolutionHelper {
    fun reCorrectionResolution(
        context: Context,
        edge1: Int,
        edge2: Int,
        orientationConfig: Int,
        isLandscape: Boolean
    ): Point {
        var width = 0
        var height = 0
        val max = Math.max(edge1, edge2)
        val min = Math.min(edge1, edge2)
        when (orientationConfig) {
            0 -> {
                height = max
                width = min
            }
            1 -> {
                width = max
                height = min
            }
            2 -> {
                /**
                 * 分辨率跟软件当前的屏幕相关
                 * 开始横屏则是横向
                 * 开始竖屏则是竖向
                 */
                if (isLandscape) {
                    width = max
                    height = min
                } else {
                    width = min
                    height = max
                }
            }
        }
        val p = Point(width, height)
        // Rounds up in place, so the returned Point is the corrected one. For example, 1706x960
        // becomes 1708x960.
        correction(p)
        return p
    }

    /**
     * 分辨率校正为4的倍数
     * @param point 原始分辨率
     */
    private fun correction(point: Point?) {
        if (point != null) {
            // Each loop stops within three increments, because one of any four consecutive
            // integers is divisible by 4.
            while (point.x % 4 != 0) {
                point.x += 1
            }
            while (point.y % 4 != 0) {
                point.y += 1
            }
        }
    }
}

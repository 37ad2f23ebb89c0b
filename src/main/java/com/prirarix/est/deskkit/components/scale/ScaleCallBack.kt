/*
 * Read-only access to per-axis canvas scale flags, canvas scale ratios and pointer scale ratios.
 */
package com.prirarix.est.deskkit.components.scale

interface ScaleCallBack {
    fun getCanvasWidthScale(): Boolean
    fun getCanvasHeightScale(): Boolean
    fun getCanvasScaleX(): Float
    fun getCanvasScaleY(): Float
    fun getPointerWidthScaleV():Float
    fun getPointerHeightScaleV():Float
}

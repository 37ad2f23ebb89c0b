/*
 * Tracks the desktop resolution plus request and set flags. reset assigns a fresh zero Point, so
 * Points handed out earlier keep their old values.
 */
package com.prirarix.est.deskkit.model

import android.graphics.Point

import com.bradetro.frame.noproguard.NoProguardInterface

class EstSpiceResolutionState : NoProguardInterface{
    var virPoint: Point = Point(0,0)

    var isReqResolutionIng = false

    /**
     * 是否已设置分辨率
     */
    var hasResolutionSet = false

    fun reset() {
        virPoint = Point(0, 0)
        isReqResolutionIng = false
        hasResolutionSet = false
    }

}

/*
 * Desk event holding a target resolution that can be turned into an Android Point.
 */
package com.prirarix.est.deskkit.components.communication.event

import android.graphics.Point
import com.prirarix.est.deskkit.bean.EstDeskResolution

data class EstDeskSetResolutionEvent(val resolution: EstDeskResolution) : EstDeskEvent() {
    /**
     * Builds a new Point from resolution.toPoint(), so changing the result leaves that point
     * untouched.
     */
    fun toPoint(): Point {
        return Point(resolution.toPoint())
    }
}

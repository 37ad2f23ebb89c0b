/*
 * Event asking for the cursor to be redrawn, optionally tagged with a gesture type.
 */
package com.prirarix.est.deskkit.event

import com.prirarix.est.deskkit.consts.EstDeskGestureType

/**
 * 重绘光标事件
 */
class EstSpiceMouseReDrawEvent {
    var type : EstDeskGestureType? = null
}

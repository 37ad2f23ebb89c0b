/*
 * Process-wide singleton holding the cursor display mode in one shared cursor-state object. The
 * two setters switch between hiding and showing the client cursor, and the queries compare the
 * current mode by equality. cursorState is a public var, so callers can replace it or set modes
 * these setters don't cover, such as the server mode.
 */
package com.prirarix.est.deskkit.model

import com.prirarix.est.deskkit.consts.EstMouseSrcModeType

object EstMouseSrcModel {
    var cursorState = EstSpiceCursorState()

    fun setStatusHideClientMouse() {
        cursorState.setCursorState(EstMouseSrcModeType.MOUSE_SRC_HIDE_CLIENT)
    }

    fun setStatusShowClientMouse() {
        cursorState.setCursorState(EstMouseSrcModeType.MOUSE_SRC_SHOW_CLIENT)
    }

    fun isServerMouse(): Boolean {
        return cursorState.cursorState == EstMouseSrcModeType.MOUSE_SRC_SHOW_SERVER
    }

    fun isClientMouse(): Boolean {
        return cursorState.cursorState == EstMouseSrcModeType.MOUSE_SRC_SHOW_CLIENT
    }

    fun isHideClientMouse(): Boolean {
        return cursorState.cursorState == EstMouseSrcModeType.MOUSE_SRC_HIDE_CLIENT
    }

    /**
     * Delegates to the state's destory and keeps the same instance rather than replacing it.
     */
    fun clear() {
        cursorState.destory()
    }
}

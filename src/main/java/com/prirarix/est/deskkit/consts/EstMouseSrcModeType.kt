package com.prirarix.est.deskkit.consts

/**
 * Reordering these entries changes their ordinals.
 */
enum class EstMouseSrcModeType {
    //光标显示为SPICE视图的鼠标
    MOUSE_SRC_SHOW_CLIENT,

    //unknown
    MOUSE_SRC_UNKNOWN,

    // 隐藏服务器本身的鼠标, 显示为FLICE视图客户端的鼠标
    MOUSE_SRC_HIDE_CLIENT,

    //显示服务器本身的鼠标
    MOUSE_SRC_SHOW_SERVER
}

package com.prirarix.est.deskkit.components.screen

import android.view.View
import android.view.Window

/**
 * 用户获取宽高信息时的数据传递类
 * @property window Window
 * @property view View
 * @property matchContent Boolean 是否是自适应内容的
 */
data class EstContentParams(
    val window: Window,
    val view: View,
    val matchContent: Boolean = true
)

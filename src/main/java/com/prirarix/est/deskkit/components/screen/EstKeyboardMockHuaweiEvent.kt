package com.prirarix.est.deskkit.components.screen

/**
 * 华为模拟键盘事件
 */
data class EstKeyboardMockHuaweiEvent(val isMockShow: Boolean)

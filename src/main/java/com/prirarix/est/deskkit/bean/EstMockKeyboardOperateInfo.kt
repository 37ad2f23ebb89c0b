/*
 * Mutable mock-keyboard state; clear resets it to not mocked, closed, zero height.
 */
package com.prirarix.est.deskkit.bean

/**
 * 模拟打开键盘的条件
 */
data class EstMockKeyboardOperateInfo(
    var isMock: Boolean, var isOpen: Boolean, var mockKeyboardHeight: Int
) {
    fun clear() {
        isMock = false
        isOpen = false
        mockKeyboardHeight = 0
    }
}

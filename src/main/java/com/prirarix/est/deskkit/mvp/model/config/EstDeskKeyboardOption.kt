/*
 * Keyboard options per instance, plus one debug flag shared by all instances through the
 * companion.
 */
package com.prirarix.est.deskkit.mvp.model.config

// 键盘选项
class EstDeskKeyboardOption {
    var isAutoShowKeyboard = false

    companion object {
        @JvmStatic
        var isDebugKeyCode = false
    }
}

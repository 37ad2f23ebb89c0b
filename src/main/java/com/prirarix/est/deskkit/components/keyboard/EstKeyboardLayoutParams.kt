/*
 * Mutable holder for soft-keyboard layout state: height change, whether to shift the desktop
 * canvas, and how far.
 */
package com.prirarix.est.deskkit.components.keyboard

data class EstKeyboardLayoutParams(
    @JvmField var keyboardChangeHeight: Int = 0,
    @JvmField var needTransDesktopCanvas: Boolean = false,
    @JvmField var transDesktopCanvasY: Int = 0,
    @JvmField var isSoftKeyboardHeightChanged: Boolean = false
)

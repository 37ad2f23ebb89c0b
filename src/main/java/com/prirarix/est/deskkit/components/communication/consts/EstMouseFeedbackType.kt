/*
 * Names ten mouse feedback kinds with codes 0 to 9 in declaration order. fromInt matches on code,
 * not on ordinal, so reordering the constants keeps decoding correct.
 */
package com.prirarix.est.deskkit.components.communication.consts

enum class EstMouseFeedbackType(val code: Int) {
    MOVE(0),
    LEFT_CLICKED(1),
    RIGHT_CLICKED(2),
    RIGHT_DOUBLE_CLICKED(3),
    SCROLL_UP(4),
    SCROLL_DOWN(5),
    DRAG(6),
    LONG_PRESS_DOWN(7),
    LONG_PRESS_UP(8),
    HARDWARE_MOVE(9)
    ;

    companion object {
        @JvmStatic
        fun fromInt(value: Int) = EstMouseFeedbackType.values().first{ it.code == value }
    }

}

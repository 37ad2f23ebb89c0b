/*
 * Gives mouse events the codes 0 to 4: down, up, move and the two scroll directions; fromInt
 * throws on any other value.
 */
package com.prirarix.est.deskkit.components.communication.consts

enum class EstMouseAction(val code: Int) {
    DOWN(0),
    UP(1),
    MOVE(2),
    SCROLL_UP(3),
    SCROLL_DOWN(4)
    ;

    companion object {
        @JvmStatic
        fun fromInt(value: Int) = EstMouseAction.values().first { it.code == value }
    }
}

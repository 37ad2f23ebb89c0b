/*
 * Maps button codes 0, 1 and 2 to left, right and middle; fromInt throws NoSuchElementException
 * for any other value.
 */
package com.prirarix.est.deskkit.components.communication.consts

enum class EstMouseButtonState(val code: Int) {
    LEFT(0),
    RIGHT(1),
    MIDDLE(2)
    ;

    companion object {
        @JvmStatic
        fun fromInt(value: Int) = EstMouseButtonState.values().first { it.code == value }
    }
}

/*
 * Pairs key-down (0) and key-up (1) with their integer codes; fromInt throws
 * NoSuchElementException for any other value.
 */
package com.prirarix.est.deskkit.components.communication.consts

enum class EstKeyAction(val code: Int) {

    ACTION_DOWN(0),
    ACTION_UP(1),
    ;

    companion object {
        @JvmStatic
        fun fromInt(value: Int) = EstKeyAction.values().first { it.code == value }
    }

}

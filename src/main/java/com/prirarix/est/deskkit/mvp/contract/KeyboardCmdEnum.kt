/*
 * Keyboard command states: default, reset, opening and opened (with a switch variant), closing and
 * closed, and error.
 */
package com.prirarix.est.deskkit.mvp.contract

/**
 * description ：键盘开启，关闭事件
 */
enum class KeyboardCmdEnum {

    CMD_DEFAULT,

    CMD_RESET,

    CMD_OPEN_ING,
    CMD_OPEN_ED,
    CMD_OPEN_ED_SWITCH_ABC,

    CMD_CLOSE_ING,
    CMD_CLOSED_ED,

    CMD_ERROR

}

/*
 * Holds the keyboard logic shared by the sub-presenters: it builds mock keyboard info and moves a
 * keyboard command state between in-progress and settled values. Callers own the
 * EstSingleLiveEvent and pass it in; this object only reads it, and writes it during
 * discoverKeyOpen. The one case it cannot settle on its own, an open command whose keyboard has
 * since closed, is handed back to the caller through a callback. isDebug is a shared mutable flag
 * passed as the first argument to every log call here.
 */
package com.prirarix.est.deskkit.mvp.presenter

import com.bradetro.frame.base.EstSingleLiveEvent
import com.bradetro.frame.utils.log.EstLogUtil
import com.prirarix.est.deskkit.bean.EstMockKeyboardOperateInfo
import com.prirarix.est.deskkit.mvp.contract.KeyboardCmdEnum

object EstKeySubPCom {

    val TAG = "EstKeyCom"

    var isDebug = false

    fun mockKeyboardOperate(
        isOpen: Boolean, keyboardHeight: Int, keyboardEvent: EstSingleLiveEvent<KeyboardCmdEnum>,
    ): EstMockKeyboardOperateInfo {
        // Both branches set isMock to true; only an open keeps the supplied height.
        return if (isOpen) {
            EstMockKeyboardOperateInfo(
                isMock = true,
                isOpen = true,
                mockKeyboardHeight = keyboardHeight
            )
        } else {
            EstMockKeyboardOperateInfo(isMock = true, isOpen = false, mockKeyboardHeight = 0)
        }
    }

    /**
     * 根据键盘实际的开关状态更新命令状态；命令已打开而键盘被关闭时回调 actionOpened
     */
    fun discoverKeyOpen(
        isKeyboardOpen: Boolean,
        keyboardEvent: EstSingleLiveEvent<KeyboardCmdEnum>,
        actionOpened: () -> Unit
    ) {
        EstLogUtil.d(isDebug, TAG, "---discoverKeyOpen ${isKeyboardOpen}")
        // A null state returns at once, so no transitions happen until a caller has set a command.
        val value = keyboardEvent.value ?: return
        if (value == KeyboardCmdEnum.CMD_RESET) {
            EstLogUtil.d(isDebug, TAG, "CMD_RESET 旋转屏幕 $isKeyboardOpen")
        }

        // With the keyboard shown, CMD_OPEN_ING and CMD_OPEN_ED_SWITCH_ABC both become
        // CMD_OPEN_ED, while CMD_CLOSED_ED becomes CMD_ERROR because a closed command should not
        // see an open keyboard. Other states are only logged.
        if (isKeyboardOpen) {
            when (value) {
                KeyboardCmdEnum.CMD_DEFAULT -> {
                    EstLogUtil.d(isDebug, TAG, "默认状态 突然打开")
                }

                KeyboardCmdEnum.CMD_CLOSED_ED -> {
                    keyboardEvent.value = KeyboardCmdEnum.CMD_ERROR
                    EstLogUtil.d(isDebug, TAG, "命令已经关闭，又却打开了")
                }

                // No change is made here, since the close may still be pending and a later pass
                // can find the keyboard closed.
                KeyboardCmdEnum.CMD_CLOSE_ING -> {
                    EstLogUtil.d(isDebug, TAG, "命令关闭却还打开着，可能是异步的原因")
                }

                KeyboardCmdEnum.CMD_OPEN_ING -> {
                    keyboardEvent.value = KeyboardCmdEnum.CMD_OPEN_ED
                    EstLogUtil.d(isDebug, TAG, "命令打开，打开了")
                }

                KeyboardCmdEnum.CMD_OPEN_ED -> {
                    EstLogUtil.d(isDebug, TAG, "CMD_OPEN_ED -- 还是打开状态")
                }

                KeyboardCmdEnum.CMD_OPEN_ED_SWITCH_ABC -> {
                    EstLogUtil.d(isDebug, TAG, "CMD_OPEN_ED_SWITCH_ABC -- 再打开：abc->123")
                    keyboardEvent.value = KeyboardCmdEnum.CMD_OPEN_ED
                }

                else -> {
                    EstLogUtil.d(isDebug, TAG, "其它2：$value")
                }
            }
        } else {
            // With the keyboard hidden, only CMD_CLOSE_ING changes state here; CMD_OPEN_ED is
            // delegated to the caller. Trace: open sets CMD_OPEN_ING, then a pass finds it shown
            // and sets CMD_OPEN_ED, then the user dismisses it and actionOpened sets
            // CMD_CLOSED_ED.
            when (value) {
                KeyboardCmdEnum.CMD_DEFAULT -> {
                    EstLogUtil.d(isDebug, TAG, "应该就是关闭状态2：$value")
                }

                KeyboardCmdEnum.CMD_CLOSED_ED -> {
                    EstLogUtil.d(isDebug, TAG, "CMD_CLOSED_ED，正常关闭着")
                }

                KeyboardCmdEnum.CMD_CLOSE_ING -> {
                    // 让自己关闭
                    keyboardEvent.value = KeyboardCmdEnum.CMD_CLOSED_ED
                    EstLogUtil.d(isDebug, TAG, "CMD_CLOSE_ING->CMD_CLOSED_ED 命令关闭，那么已经关闭")
                }

                KeyboardCmdEnum.CMD_OPEN_ING -> {
                    EstLogUtil.d(isDebug, TAG, "命令打开,还没打开，可能是异步的原因")
                }

                KeyboardCmdEnum.CMD_OPEN_ED -> {
                    // This object makes no state change here, so the callback must set the next
                    // value or the same branch repeats on every layout pass.
                    actionOpened()
                }

                KeyboardCmdEnum.CMD_OPEN_ED_SWITCH_ABC -> {
                    EstLogUtil.d(isDebug, TAG, "CMD_OPEN_ED_SWITCH_ABC，正常关闭着")
                }

                else -> {
                    EstLogUtil.d(isDebug, TAG, "其它：$value")
                }
            }
        }

    }


}

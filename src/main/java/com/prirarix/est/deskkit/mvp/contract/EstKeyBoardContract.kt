/*
 * Describes the keyboard presenter and the view it drives. EstKeyBoardP is a lifecycle observer
 * that publishes KeyboardCmdEnum commands through the single-live-event keyboardEvent. It also
 * handles configuration changes, soft-keyboard listening, string and key-event input, and the
 * float bar's keyboard icon. EstDesktopKeyboardUi is the side it calls back for frame refreshes,
 * soft-keyboard state and that icon.
 */
package com.prirarix.est.deskkit.mvp.contract

import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.Window
import com.bradetro.frame.EstSpaceLifecycleObserver
import com.bradetro.frame.base.EstSingleLiveEvent
import com.prirarix.est.deskkit.bean.EstDeskInterceptInfo

/**
 * description ：桌面键盘显示的一些抽象
 */
interface EstKeyBoardContract {

    interface EstDesktopKeyboardUi {

        /**
         * 当键盘状态变化时，UI的刷新行为
         */
        fun uiRefreshFrame()

        /**
         * The empty default bodies make cmdOpen and cmdClose optional for implementers, unlike the
         * other members of this interface.
         */
        fun cmdOpen(){}

        fun cmdClose(){}

        /**
         * 输入法是否弹出
         */
        fun uiIsSoftKeyboardActive(): Boolean

        fun  uiOnSetFloatBarKeyboardIcon(isCheck: Boolean)

    }

    interface EstKeyBoardP : EstSpaceLifecycleObserver {

        /**
         * Declared var, so the event holder itself can be replaced, not just the commands it
         * emits.
         */
        var keyboardEvent: EstSingleLiveEvent<KeyboardCmdEnum>

        val metaState: Int

        fun onConfigurationChanged()

        fun postConfigurationChanged()

        /**
         * 初始化软键盘的监听状态
         */
        fun initSoftKeyboardListener(view: View)

        fun sendString(is1by1: Boolean, str: String)

        fun dispatchKeyEventInfo(event: KeyEvent?): EstDeskInterceptInfo

        /**
         * 打开键盘
         */
        fun openKeyboard()

        /**
         * 设置悬浮条的键盘图标
         */
        fun setFloatBarKeyboardIcon()

        /**
         * 是否是软键盘页面
         */
        fun isKeyboardSubVisible(): Boolean

        /**
         * 记录最后一次抬起事件
         */
        fun setLastActionUpEvent(lastActionUpEvent: MotionEvent?)

        /**
         * 是否显示键盘
         */
        fun isKeyboardControlShow(): Boolean

        /**
         * 隐藏全部软键盘
         */
        fun hideSoftKeyboardAll(): Boolean

        /**
         * 单独关闭悬浮条上的键盘
         */
        fun onlyHideKeyboard()

        /**
         * 关闭键盘
         */
        fun closeKeyboard()

        /**
         * 软键盘是否处于激活状态
         */
        fun isSoftKeyboardActive(): Boolean

        /**
         * discover 获取的键盘状态，我们没法判断现在具体的操作，因此将有 状态，有操作的接口整理成统一的，用于分发事件
         */
        fun discoverKeyOpen(isKeyboardOpen: Boolean)

        fun mockKeyboardOperate(isOpen: Boolean, keyboardHeight: Int)

        /**
         * Takes a nullable window, reports values through OnKeyboardListener and also returns an
         * Int to the caller.
         */
        fun keyShow(window: Window?, listener: OnKeyboardListener): Int
    }

}

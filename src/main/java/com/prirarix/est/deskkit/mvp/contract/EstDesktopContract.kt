/*
 * Declares the interfaces between the desktop screen and its presenter. The view side is split
 * into connection, input and function facets, which EstDesktopUi combines with the base UI
 * contract. EstDesktopP lists the Android hooks that the screen forwards to the presenter: key and
 * generic motion events, back press, configuration and focus changes, permission results and
 * pointer capture. Key and motion handlers return an EstDeskInterceptInfo object rather than a
 * Boolean.
 */
package com.prirarix.est.deskkit.mvp.contract

import android.app.Application
import android.content.Intent
import android.content.res.Configuration
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.Window
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.FragmentActivity
import com.bradetro.frame.base.EstKtBaseContract
import com.prirarix.est.deskkit.bean.EstDeskInterceptInfo
import com.prirarix.est.deskkit.consts.EstDeskGestureType
import com.prirarix.est.deskkit.mvp.ui.EstDeskBindWrapper

interface EstDesktopContract {

    /**
     * UI部分
     */
    interface EstDesktopUi : EstConnectUi, EstInputMediatorUi, EstFunctionsUi,
        EstKtBaseContract.IBaseUi {

    }

    /**
     *  与连接相关的显示部分
     */
    interface EstConnectUi {

        fun uiConnectLockScreen()

        fun uiConnectSuccess()

        fun uiReleaseMouse()

        fun uiConnectError(msg: String?)

        fun uiConnectExitManual(showDialog: Boolean)

        fun uiConnectExitSpice()

    }

    /**
     * 与输入法，键盘，虚拟按键相关的部分
     */
    interface EstInputMediatorUi {

        fun uiInputResetCanvas()

        /**
         * The same signature is declared in EstKeyBoardContract.EstDesktopKeyboardUi, so one view
         * class can satisfy both contracts with a single method.
         */
        fun uiIsSoftKeyboardActive(): Boolean

        fun uiInputWindow(): Window

        fun uiInputOnKeyboardListen(
            keyboardChangeHeight: Int,
            transDesktopCanvasY: Int
        )

        fun uiBindWrapper(): EstDeskBindWrapper

        fun uiInputMoveFloatBar(height: Int)

        fun uiInputOnSetFloatBarKeyboardIcon(isCheck: Boolean)

    }

    /**
     * 与功能界面交互的部分
     */
    interface EstFunctionsUi {
        fun uiFunctionsExitTip(tip: String)
    }

    /**
     * Pairs the bind wrapper with a view, both exposed as read-only properties.
     */
    interface EstDeskUiBind {

        val deskBindWrapper: EstDeskBindWrapper

        val view: View

    }

    /**
     * P层
     */
    interface EstDesktopP {

        /**
         * Receives the content view and an edit text only after a connection has succeeded, so the
         * presenter has no input views before that point.
         */
        fun estConnectSuccess(contentView: View, edt: AppCompatEditText)

        /**
         * 按键事件分发拦截
         */
        fun dispatchKeyEvent(event: KeyEvent): EstDeskInterceptInfo

        fun onGenericMotionEvent(event: MotionEvent): EstDeskInterceptInfo

        fun switchTouchMouseMode(mouseMode: EstDeskGestureType)

        fun onInterceptBackPressed(window: Window): Boolean

        /**
         * 切换横竖屏时的更新操作
         */
        fun onConfigurationChanged(context: FragmentActivity, window: Window, newConfig: Configuration)

        /**
         * hasFocus 获取焦点
         * isManualPause 是否手动触发
         */
        fun onWindowFocusChanged(hasFocus: Boolean, isManualPause: Boolean)

        fun onPermissionActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

        fun onPointerCaptureChanged(hasCapture: Boolean)

        fun killProcessIfNeed(application: Application, ifKillProcess: Boolean)

    }
}

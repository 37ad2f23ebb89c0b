/*
 * Runs the soft keyboard for the remote desktop session: it forwards text and key events to the
 * remote side and tracks whether the on-screen keyboard is really open. openKeyboard and
 * closeKeyboard set keyboardEvent to an in-progress state before asking keyUi to act. A global
 * layout listener then reports isSoftKeyboardActive to EstKeySubPCom.discoverKeyOpen, which moves
 * that state to its settled value. Typed text from keyUi's OK callback reaches sendString, and
 * physical key events are routed through dispatchKeyEventInfo. onCreate must run before text can
 * be sent, and onDestroy detaches the layout listener.
 */
package com.prirarix.est.deskkit.mvp.presenter

import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window

import androidx.lifecycle.LifecycleOwner

import com.bradetro.frame.base.EstSingleLiveEvent
import com.bradetro.frame.utils.helper.EstAppHolder
import com.bradetro.frame.utils.log.EstLogUtil
import com.bradetro.frame.utils.log.EstLogger
import com.prirarix.est.deskkit.EstSpiceSendMsg
import com.prirarix.est.deskkit.bean.EstDeskInterceptInfo
import com.prirarix.est.deskkit.bean.EstMockKeyboardOperateInfo
import com.prirarix.est.deskkit.components.keyboard.RemoteSpiceKeyboard
import com.prirarix.est.deskkit.components.screen.EstScreenManager
import com.prirarix.est.deskkit.mvp.base.EstDesktopBaseMainSubP
import com.prirarix.est.deskkit.mvp.contract.EstKeyBoardContract
import com.prirarix.est.deskkit.mvp.contract.KeyboardCmdEnum
import com.prirarix.est.deskkit.mvp.contract.OnKeyboardListener
import com.prirarix.est.deskkit.mvp.ui.EstDeskKey1Ui

class EstKey1SubP(
    mainP: EstDeskPresenter,
    private val keyUi: EstDeskKey1Ui,
    private val ui: EstKeyBoardContract.EstDesktopKeyboardUi,
) : EstDesktopBaseMainSubP(mainP), EstKeyBoardContract.EstKeyBoardP {

    override var keyboardEvent: EstSingleLiveEvent<KeyboardCmdEnum> = EstSingleLiveEvent()

    private var viewTreeObserver: ViewTreeObserver? = null

    /**
     * 装载默认键盘输入法
     */
    val remoteKeyboard: RemoteSpiceKeyboard by lazy {
        RemoteSpiceKeyboard(EstAppHolder.getApplication().resources)
    }

    /**
     * 模拟的键盘操作info
     */
    var mockKeyboardOperateInfo = EstMockKeyboardOperateInfo(false, false, 0)


    /**
     * Starts non-null so that onDestroy's removal has a listener to act on even if initListener
     * never ran; initListener replaces it with a fresh instance.
     */
    private var listener: ViewTreeObserver.OnGlobalLayoutListener? = ViewTreeObserver.OnGlobalLayoutListener {
        discoverKeyOpen(isSoftKeyboardActive())
    }

    override fun onCreate(owner: LifecycleOwner) {
        EstLogger.d(TAG, "onCreate")
        // The callback's boolean selects the sending path used in sendString.
        keyUi.setKey1OkListener { is1by1, content ->
            sendString(is1by1, content)
        }
    }

    /**
     * Removes only from the observer saved by the last initListener call; if none was saved, the
     * safe call does nothing.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        listener?.let {
            viewTreeObserver?.removeOnGlobalLayoutListener(it)
        }
        mockKeyboardOperateInfo.clear()
        EstLogger.d(TAG, "onDestroy")
    }

    override fun onPause(owner: LifecycleOwner) {
        hideKeyboard()
    }

    private fun hideKeyboard() {
        keyUi.cmdCloseKeyboard()
    }

    override fun onConfigurationChanged() {
        hideKeyboard()
    }

    override fun onlyHideKeyboard() {
        hideKeyboard()
    }

    /**
     * The lambda runs only when the state is CMD_OPEN_ED but the keyboard is found closed, for
     * example when the user dismisses it; it syncs keyUi and settles the state at CMD_CLOSED_ED.
     */
    override fun discoverKeyOpen(isKeyboardOpen: Boolean) {
        EstKeySubPCom.discoverKeyOpen(
            isKeyboardOpen,
            keyboardEvent
        ) {
            keyUi.cmdCloseKeyboardStatus()
            keyboardEvent.value = KeyboardCmdEnum.CMD_CLOSED_ED
            EstLogUtil.d(TAG, "手动关闭了，已经关闭")
        }
    }

    override fun initSoftKeyboardListener(view: View) {
        initListener(view)
    }

    private fun initListener(view: View) {
        // When the screen manager's desktop-type flag is set, no layout listener is registered, so
        // discoverKeyOpen is never driven by layout changes.
        if (EstScreenManager.isHuaweiDesktopType) {
            return
        }
        viewTreeObserver = view.viewTreeObserver
        // Removing the previous listener first stops repeated calls on the same view from stacking
        // listeners.
        listener?.let {
            viewTreeObserver?.removeOnGlobalLayoutListener(it)
        }
        listener = ViewTreeObserver.OnGlobalLayoutListener {
            discoverKeyOpen(isSoftKeyboardActive())
        }
        // The listener is stored even when not added, so a later removal of it is harmless.
        if (keyUi.bindWrapper.enableDefaultKeyboard) {
            viewTreeObserver?.addOnGlobalLayoutListener(listener)
        }
    }

    override fun mockKeyboardOperate(
        isOpen: Boolean,
        keyboardHeight: Int
    ) {
        // Replaces the whole info object; a close always records height 0 whatever keyboardHeight
        // was.
        mockKeyboardOperateInfo = EstKeySubPCom.mockKeyboardOperate(
            isOpen,
            keyboardHeight,
            keyboardEvent
        )
    }

    override fun sendString(is1by1: Boolean, str: String) {
        // true sends through remoteKeyboard.sendString; false hands the whole string to
        // EstSpiceSendMsg.sendSoftKeyboard.
        if (is1by1) {
            EstLogger.d(TAG, "1by1:$str")
            remoteKeyboard.sendString(str)
        } else {
            EstLogger.d(TAG, "mbym:$str")
            EstSpiceSendMsg.sendSoftKeyboard(str)
        }
    }

    override fun isSoftKeyboardActive(): Boolean {
        return ui.uiIsSoftKeyboardActive()
    }

    /**
     * Always 0, so no modifier state is reported.
     */
    override val metaState: Int get() {
        return 0
    }

    override fun isKeyboardControlShow(): Boolean {
        return keyUi.isControlKeyboardShow
    }

    /**
     * Checks run in order and the first match wins: an exact mouse source is never intercepted,
     * then Delete goes remote when the control keyboard is shown and the cursor is at the first
     * position, then keyboard-source keys go remote only while the control keyboard is hidden.
     */
    override fun dispatchKeyEventInfo(event: KeyEvent?): EstDeskInterceptInfo {
        // 鼠标事件不拦截
        if (event?.source == InputDevice.SOURCE_MOUSE) {
            return EstDeskInterceptInfo(false, false)
        }
        if ((event?.keyCode == KeyEvent.KEYCODE_DEL) && keyUi.isControlKeyboardShow && keyUi.isCursorInFirst()) {
            remoteKeyboard.keyEvent(event.keyCode, event)
            return EstDeskInterceptInfo(true, true)
        }
        // Any source that includes the keyboard bits is forwarded, even when other source bits are
        // also set.
        if ((event != null && event.isFromSource(InputDevice.SOURCE_KEYBOARD)) && !keyUi.isControlKeyboardShow) {
            remoteKeyboard.keyEvent(event.keyCode, event)
            return EstDeskInterceptInfo(true, true)
        }
        return EstDeskInterceptInfo(false, false)
    }

    override fun setLastActionUpEvent(lastActionUpEvent: MotionEvent?) {
        // do nothing
    }

    /**
     * Setting CMD_CLOSE_ING before the UI command lets the next layout pass that finds the
     * keyboard closed promote it to CMD_CLOSED_ED.
     */
    override fun closeKeyboard() {
        keyboardEvent.value = KeyboardCmdEnum.CMD_CLOSE_ING
        keyUi.cmdCloseKeyboard()
    }

    /**
     * Setting CMD_OPEN_ING first lets the next layout pass that finds the keyboard shown promote
     * it to CMD_OPEN_ED.
     */
    override fun openKeyboard() {
        keyboardEvent.value = KeyboardCmdEnum.CMD_OPEN_ING
        keyUi.cmdOpenKeyboard()
    }

    override fun isKeyboardSubVisible() = false

    private fun reset() {
        keyUi.cmdCloseKeyboard()
        // CMD_RESET has no branch of its own in EstKeySubPCom.discoverKeyOpen, so it is only
        // logged and stays until openKeyboard or closeKeyboard overwrites it.
        keyboardEvent.value = KeyboardCmdEnum.CMD_RESET
    }

    /**
     * Hides the keyboard, then refreshes the float-bar icon from the control keyboard's
     * visibility, and reports false in every case.
     */
    override fun hideSoftKeyboardAll(): Boolean {
        hideKeyboard()
        setFloatBarKeyboardIcon()
        return false
    }

    override fun setFloatBarKeyboardIcon() {
        ui.uiOnSetFloatBarKeyboardIcon(keyUi.isControlKeyboardShow)
    }

    override fun postConfigurationChanged() {
        hideKeyboard()
    }

    override fun keyShow(
        window: Window?,
        listener: OnKeyboardListener
    ): Int {
        // A null window yields 0 and the listener is not called.
        if (window == null) {
            return 0
        }
        return if (isSoftKeyboardActive()) {//键盘展示
            // The measured height goes to the listener with 0 as the second argument and is also
            // returned; when the keyboard is inactive, 0 is returned without notifying.
            val keyH = keyUi.keyboardHeight(window)
            listener.onListen(keyH, 0)
            keyH
        } else {
            0
        }
    }
}

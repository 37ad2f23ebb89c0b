/*
 * Keeps the desktop's keyboard command state in step with the soft keyboard and the keyboard
 * panels of EstDeskKey0Ui. A global layout listener, attached by initSoftKeyboardListener, and
 * mockKeyboardOperate both feed discoverKeyOpen, which publishes KeyboardCmdEnum values through
 * keyboardEvent. The mockKeyboardOperateInfo saved by mockKeyboardOperate is later read by keyShow
 * to lay out the bar and canvas offset. Lifecycle callbacks hide keyboards on pause, re-enable
 * them on resume, and detach the listener on destroy.
 */
package com.prirarix.est.deskkit.mvp.presenter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window

import androidx.lifecycle.LifecycleOwner

import com.bradetro.frame.base.EstSingleLiveEvent
import com.bradetro.frame.utils.log.EstLogUtil
import com.bradetro.frame.utils.log.EstLogger
import com.prirarix.est.deskkit.bean.EstDeskInterceptInfo
import com.prirarix.est.deskkit.bean.EstMockKeyboardOperateInfo
import com.prirarix.est.deskkit.components.keyboard.EstKeyboardLayoutParams
import com.prirarix.est.deskkit.components.keyboard.RemoteKeyboard
import com.prirarix.est.deskkit.components.screen.EstScreenManager
import com.prirarix.est.deskkit.mvp.base.EstDesktopBaseMainSubP
import com.prirarix.est.deskkit.mvp.contract.EstKeyBoardContract
import com.prirarix.est.deskkit.mvp.contract.KeyboardCmdEnum
import com.prirarix.est.deskkit.mvp.contract.OnKeyboardListener
import com.prirarix.est.deskkit.mvp.ui.EstDeskKey0Ui
import com.prirarix.est.deskkit.widget.EstInterruptEditTextView

class EstKey0SubP(mainP: EstDeskPresenter, private val keyUi: EstDeskKey0Ui, private val ui: EstKeyBoardContract.EstDesktopKeyboardUi) : EstDesktopBaseMainSubP(mainP), EstKeyBoardContract.EstKeyBoardP {

    /**
     * Passed to EstLogUtil.d in discoverKeyOpen to switch that debug log on.
     */
    val isDebug = true
    var mockKeyboardOperateInfo = EstMockKeyboardOperateInfo(false, false, 0)
    override var keyboardEvent = EstSingleLiveEvent<KeyboardCmdEnum>()
    /**
     * Runs on every layout pass of the observed view tree, re-checking the soft keyboard state
     * each time.
     */
    private var listener: ViewTreeObserver.OnGlobalLayoutListener? = ViewTreeObserver.OnGlobalLayoutListener {
        discoverKeyOpen(isSoftKeyboardActive())
    }

    override fun onCreate(owner: LifecycleOwner) {
        EstLogger.d(TAG, "onCreate")
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // The observer is set only once initListener has run, so a presenter that never attached
        // the listener skips removal.
        if (viewTreeObserver != null && listener != null) {
            viewTreeObserver!!.removeOnGlobalLayoutListener(listener)
        }
        mockKeyboardOperateInfo.clear()
        keyUi.release()
        EstLogger.d(TAG, "onDestroy")
    }

    override fun onPause(owner: LifecycleOwner) {
        EstLogger.d("est_client", "CloudDesktopActivity onPause")
        // Hides both the system keyboard and every soft keyboard panel, unlike onlyHideKeyboard,
        // which leaves the panels alone.
        hideKeyboard()
    }

    override fun onResume(owner: LifecycleOwner) {
        keyUi.enableSoftKeyboard()
    }

    /**
     * 隐藏系统键盘及所有软键盘
     */
    private fun hideKeyboard() {
        //关闭系统键盘
        var applicationContext: Context = application
        var editText: EstInterruptEditTextView = keyUi.editInput
        EstScreenManager.hideSoftKeyboard(applicationContext, editText)
        keyUi.hideSoftKeyboardAll()
    }

    override fun onConfigurationChanged() {
        var applicationContext: Context = application
        var editText: EstInterruptEditTextView = keyUi.editInput
        EstScreenManager.hideSoftKeyboard(applicationContext, editText)
    }

    /**
     * 仅仅隐藏系统键盘
     */
    override fun onlyHideKeyboard() {
        var applicationContext: Context = application
        var editText: EstInterruptEditTextView = keyUi.editInput
        EstScreenManager.hideSoftKeyboard(applicationContext, editText)
    }

    override fun initSoftKeyboardListener(view: View) {
        keyUi.initSoftKeyboardExtraPanel(model.contentParams)
        initListener(view)
    }

    /**
     * Falls back to 0 when no remote keyboard exists, so callers always get a usable modifier
     * mask.
     */
    override val metaState: Int get() {
        val remoteKeyboard: RemoteKeyboard? = keyUi.getRemoteKeyboard()
        return if (remoteKeyboard == null) {
            0
        } else {
            remoteKeyboard.metaState
        }
    }

    private var viewTreeObserver: ViewTreeObserver? = null
    private fun initListener(view: View) {
        // On this desktop type no layout listener is attached, so within this class only
        // mockKeyboardOperate reaches discoverKeyOpen.
        if(EstScreenManager.isHuaweiDesktopType){
            return
        }
        viewTreeObserver = view.viewTreeObserver
        // Removing before adding keeps a repeated initSoftKeyboardListener call from registering
        // the same listener twice.
        if (listener != null && viewTreeObserver != null) {
            viewTreeObserver!!.removeOnGlobalLayoutListener(listener)
        }
        viewTreeObserver?.addOnGlobalLayoutListener(listener)
    }

    override fun mockKeyboardOperate(isOpen: Boolean, keyboardHeight: Int) {
        // The returned info replaces the previous one and is what keyShow later hands to
        // reCalculate.
        mockKeyboardOperateInfo = EstKeySubPCom.mockKeyboardOperate(isOpen, keyboardHeight, keyboardEvent)
        //在主线程中再检测键盘状态
        Handler(Looper.getMainLooper()).post {
            discoverKeyOpen(isOpen)
        }
    }

    override fun isSoftKeyboardActive(): Boolean {
        var isSoftKeyboardActive = ui.uiIsSoftKeyboardActive()
        return isSoftKeyboardActive
    }

    override fun dispatchKeyEventInfo(event: KeyEvent?): EstDeskInterceptInfo {
        // The first flag is always true here; the second carries the result of keyUi's own
        // dispatch.
        return EstDeskInterceptInfo(true, keyUi.dispatchKeyEvent(event))
    }

    override fun closeKeyboard() {
        // The event is published before the panel acts, so observers see CMD_CLOSE_ING first;
        // openKeyboard follows the same order.
        keyboardEvent.value = (KeyboardCmdEnum.CMD_CLOSE_ING)
        keyUi.cmdClose()
    }

    override fun openKeyboard() {
        keyboardEvent.value = (KeyboardCmdEnum.CMD_OPEN_ING)
        keyUi.cmdOpen()
    }

    private fun reset() {
        // The reverse order of closeKeyboard: the panel closes first, then CMD_RESET is published.
        keyUi.cmdClose()
        keyboardEvent.value = KeyboardCmdEnum.CMD_RESET
    }

    override fun sendString(is1by1: Boolean, str: String) {
        //不发送文本
    }

    override fun setLastActionUpEvent( lastActionUpEvent: MotionEvent?) {
        keyUi.setLastActionUpEvent(lastActionUpEvent)
    }


    override fun hideSoftKeyboardAll(): Boolean {
        val res = keyUi.hideSoftKeyboardAll()
        // Refreshes the float bar icon so it matches whether the control keyboard is still shown
        // after hiding.
        setFloatBarKeyboardIcon()
        return res;
    }

    override fun setFloatBarKeyboardIcon() {
        ui.uiOnSetFloatBarKeyboardIcon(keyUi.isControlKeyboardShow())
    }

    override fun postConfigurationChanged() {
        keyUi.resetSoftKeyboardExtraPanel(model.contentParams)
        val state = keyUi.getSoftKeyboardChangeState()
        // Only change states 3 and 4 trigger a reset after the panel is re-laid out; other states
        // keep the current keyboard.
        if (state == 3 ||  state == 4) {
            reset()
        }
    }

    override fun isKeyboardSubVisible(): Boolean {
        return keyUi.isKeyboardSubVisible()
    }

    override fun isKeyboardControlShow(): Boolean {
        return keyUi.isControlKeyboardShow()
    }

    private fun setKeyboardBarShow() {
        keyUi.setKeyboardBarShow(true)
    }

    override fun keyShow(window: Window?, listener: OnKeyboardListener): Int {
        // Returns 0 without touching the UI when the soft keyboard is inactive.
        if (isSoftKeyboardActive()) {
            val reCalculate: EstKeyboardLayoutParams = keyUi.reCalculate(window, mockKeyboardOperateInfo)
            val (realKeyboardH, isLandOrSubFull, transDesktopCanvasY) = reCalculate

            EstLogger.d(TAG, ": $isLandOrSubFull, transDesktopCanvasY: $transDesktopCanvasY")

            var makeBarH = 0
            // makeBarH is non-zero only when this call is the one showing the bar. For example,
            // with realKeyboardH 600 and the bar hidden, onListen gets 600; with the bar already
            // visible, it gets 0.
            if (!keyUi.isKeyboardBarVisible()) {
                setKeyboardBarShow()
                makeBarH = realKeyboardH
            }
            keyUi.setExtraWhenKeyboardEnable()
            //此处若是全屏则需要传值做矫正
            var canvasY = 0
            // The canvas offset is forwarded only in the landscape or sub-full case; otherwise
            // onListen receives 0.
            if (isLandOrSubFull) {
                keyUi.resetSubKeyboardPanelHeight()
                canvasY = transDesktopCanvasY
            }
            listener.onListen(makeBarH, canvasY)
            return realKeyboardH
        }
        return 0
    }

    /**
     * 根据软键盘切换状态同步键盘事件
     */
    override fun discoverKeyOpen(isKeyboardOpen: Boolean) {
        // The block runs whenever EstKeySubPCom chooses to invoke it. States 1 or 2 repeat the
        // close sequence, and state 3 publishes CMD_OPEN_ED_SWITCH_ABC. Any other state publishes
        // nothing from the block.
        EstKeySubPCom.discoverKeyOpen(
            isKeyboardOpen, keyboardEvent
        ) {
            val state = keyUi.getSoftKeyboardChangeState()
            if (state == 1 || state == 2) {
                keyboardEvent.value = KeyboardCmdEnum.CMD_CLOSE_ING
                keyUi.cmdClose()
                EstLogUtil.d(isDebug, TAG, "手动关闭了，再去关辅助键盘, 再走一遍关闭")
            }
            if (state == 3) {
                EstLogger.d(TAG, "123的时候切换 sub键盘. 系统键盘有隐藏一次")
                keyboardEvent.value = KeyboardCmdEnum.CMD_OPEN_ED_SWITCH_ABC
            }
        }
    }

}

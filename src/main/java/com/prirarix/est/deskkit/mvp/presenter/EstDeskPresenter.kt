/*
 * Coordinates the desk screen by fanning host callbacks out to three lazily built sub-presenters
 * for session connection, input mediation and functions. init must precede lifecycle onCreate of
 * the functions sub-presenter, and lazyInit registers all three as lifecycle observers and reacts
 * to session state changes. Key and generic motion events are screened here before input mediation
 * sees them, with the outcome returned as an EstDeskInterceptInfo. killProcessIfNeed can end the
 * process when it is not the one named after the package.
 */
package com.prirarix.est.deskkit.mvp.presenter

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.text.TextUtils
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.Window
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.bradetro.frame.base.EstKtBasePresenter
import com.bradetro.frame.utils.EstProcessUtil
import com.bradetro.frame.utils.log.EstLogger
import com.prirarix.est.deskkit.bean.EstDeskInterceptInfo
import com.prirarix.est.deskkit.consts.EstDeskGestureType
import com.prirarix.est.deskkit.consts.EstDeskSessionState
import com.prirarix.est.deskkit.mvp.contract.EstDesktopContract
import com.prirarix.est.deskkit.mvp.model.EstDesktopModel
import com.prirarix.est.deskkit.mvp.presenter.manager.EstInputUsbpManager

/**
 * description：桌面
 */

class EstDeskPresenter : EstKtBasePresenter<EstDesktopModel, EstDesktopContract.EstDesktopUi>(), EstDesktopContract.EstDesktopP {

    /**
     * onCreate 调用次数
     */
    var useTimes = 0

    /**
     * 与桌面连接P
     */
    val sessionP by lazy {
        // Built on first access with this presenter and the shared ui; the other two
        // sub-presenters follow the same pattern.
        EstConnectPresenter(this, ui)
    }

    /**
     * 输入处理相关p
     */
    val inputMediatorP by lazy {
        EstInputMediatorSubP(this, ui)
    }

    /**
     * 功能类p
     */
    val functionsSubP by lazy {
        EstFunctionsSubP(this, ui)
    }

    fun init(context: Context) {
        // Must be called before lifecycle onCreate reaches functionsSubP, since that callback
        // registers managers created here.
        functionsSubP.initManager(context)
    }

    /**
     * Attaches the three sub-presenters as observers of owner, so each receives owner's lifecycle
     * callbacks from here on.
     */
    fun lazyInit(context: FragmentActivity, owner: LifecycleOwner) {
        inputMediatorP.lazyInit(context, owner)
        owner.lifecycle.addObserver(sessionP)
        owner.lifecycle.addObserver(functionsSubP)
        owner.lifecycle.addObserver(inputMediatorP)
        // 连接成功且支持USBP时才注册USBP输入管理
        val inputUsbpManager = EstInputUsbpManager(context)
        sessionP.stateLiveEvent.observe(owner) {
            if (it == EstDeskSessionState.CONNECTED) {
                if (model.estDeskConfig.generalOptions.isSupportUsbp) {
                    owner.lifecycle.addObserver(inputUsbpManager)
                }
            }
            if (it == EstDeskSessionState.DISCONNECTED) {
                // A disconnect releases any captured mouse pointer in the ui.
                ui.uiReleaseMouse()
            }
        }


    }

    override fun estConnectSuccess(contentView: View, edt: AppCompatEditText) {
        inputMediatorP.estConnectSuccess(contentView, edt)
    }

    fun clearMouseListener(contentView: View, edt: AppCompatEditText) {
        inputMediatorP.renderMouseSubP.clearMouseCaptured(contentView, edt)
    }

    /**
     * 如果应用所处的进程名不为包名则退出系统
     */
    override fun killProcessIfNeed(application: Application, ifKillProcess: Boolean) {
        val currentProcessName = EstProcessUtil.getCurProcessName(application)
        EstLogger.d(TAG, "EstApplication onCreate currentProcessName= $currentProcessName")
        // An empty or unknown process name never triggers an exit.
        if (TextUtils.isEmpty(currentProcessName)) {
            return
        }

        // Exiting needs both conditions: a name that differs from packageName and ifKillProcess
        // set to true.
        if (currentProcessName != application.packageName && ifKillProcess) {
            exitProcess()
        }
    }


    /**
     * 退出应用程序
     */
    fun exitProcess() {
        EstLogger.d(TAG, "exitProcess---end")
        // Terminates the whole process with status 0; nothing after this call runs.
        kotlin.system.exitProcess(0)
    }


    override fun switchTouchMouseMode(mouseMode: EstDeskGestureType) {
    }

    override fun dispatchKeyEvent(event: KeyEvent): EstDeskInterceptInfo {
        // Back keys coming from a keyboard source are not handled and return an info with both
        // flags false.
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.isFromSource(InputDevice.SOURCE_KEYBOARD)) {
            return EstDeskInterceptInfo(false, false)
        }
        // Any keyType other than 0 or 1 also bypasses input mediation.
        if (ui.uiBindWrapper().keyType != 0
            && ui.uiBindWrapper().keyType != 1) {
            return EstDeskInterceptInfo(false, false)
        }
        return inputMediatorP.dispatchKeyEventInfo(event)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean, isManualPause: Boolean) {
        inputMediatorP.onWindowFocusChanged(hasFocus)
        functionsSubP.onWindowFocusChanged(hasFocus, isManualPause)
    }

    override fun onInterceptBackPressed(window: Window): Boolean {
        return inputMediatorP.interceptBackPressed(window)
    }

    override fun onConfigurationChanged(context: FragmentActivity, window: Window, newConfig: Configuration) {
        inputMediatorP.onConfigurationChanged(context, window, newConfig)
    }

    override fun onGenericMotionEvent(event: MotionEvent): EstDeskInterceptInfo {
        // Exact equality means only events whose source is exactly SOURCE_MOUSE take this branch;
        // they return true and false without reaching onTouchEvent.
        return if (event.source == InputDevice.SOURCE_MOUSE) {
            EstDeskInterceptInfo(true, false)
        } else {
            // A finger touch reported at y equal to 0 is passed over with both flags false.
            if (event.y == 0f && event.source == InputDevice.SOURCE_TOUCHSCREEN && event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                EstDeskInterceptInfo(false, false)
            } else {
                // All other events go to input mediation, whose result becomes the second flag.
                EstDeskInterceptInfo(true, inputMediatorP.onTouchEvent(event))
            }
        }
    }

    override fun onPermissionActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        functionsSubP.onActivityResult(requestCode, resultCode, data)
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {
        inputMediatorP.onPointerCaptureChanged(hasCapture)
    }

    fun isAutoShowKeyboard(): Boolean {
        return model.estDeskConfig.keyboardOption.isAutoShowKeyboard
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Counts onCreate calls on this instance; onDestroy never resets it.
        useTimes++
        EstLogger.d(TAG, "onCreate")
        EstLogger.d(TAG, "useTimes=$useTimes")
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        EstLogger.d(TAG, "onDestroy")
    }
}

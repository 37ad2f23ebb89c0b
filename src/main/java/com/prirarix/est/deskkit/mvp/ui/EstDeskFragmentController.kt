/*
 * Binds a remote-desktop session to a host activity: the init block builds a presenter in this
 * controller's own ViewModelStore, attaches itself as the presenter's view, gives it the window
 * and root view, and registers it as a lifecycle observer. connect() clears the exit flags and
 * passes the params to the session presenter. Error, lock-screen, manual and spice exit callbacks
 * all go through exitDesktop(), which the isExitedDesktop flag lets run once per session.
 * forceDisconnect() then picks an action from the session state. Input, focus, pointer-capture and
 * configuration events are forwarded to the presenter, and keyboard changes are reported through
 * deskKeyboardCallBack.
 */
package com.prirarix.est.deskkit.mvp.ui

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

import com.bradetro.frame.EstSpaceLifecycleObserver
import com.bradetro.frame.utils.EstResourceUtils
import com.bradetro.frame.utils.helper.EstAppHolder
import com.bradetro.frame.utils.log.EstLogger
import com.prirarix.est.deskkit.EstSpiceProxy
import com.prirarix.est.deskkit.bean.EstDeskInterceptInfo
import com.prirarix.est.deskkit.bean.EstSessionParams
import com.prirarix.est.deskkit.components.EstInnerManager
import com.prirarix.est.deskkit.components.screen.EstContentParams
import com.prirarix.est.deskkit.components.screen.EstScreenManager
import com.prirarix.est.deskkit.consts.EstDeskSessionState
import com.prirarix.est.deskkit.event.EstSpiceDisconnectEvent
import com.prirarix.est.deskkit.mvp.callback.EstDeskKeyboardCallBack
import com.prirarix.est.deskkit.mvp.contract.EstDesktopContract
import com.prirarix.est.deskkit.mvp.presenter.EstDeskPresenter
import com.prirarix.est.deskkit.openapi.R

import org.greenrobot.eventbus.EventBus

/**
 * 桌面Fragment控制器
 */
class EstDeskFragmentController constructor(
    val activity: FragmentActivity,
    val owner: LifecycleOwner,
    val view: EstDesktopContract.EstDeskUiBind
) : EstDesktopContract.EstDesktopUi, EstSpaceLifecycleObserver {

    companion object {
        private const val TAG = "EstDeskFragmentController"
    }

    /**
     * Set at the start of an exit and reset by connect, onCreate and onDestroy, so further exit
     * triggers are ignored until then; volatile so a write on one thread is seen by reads on
     * others.
     */
    @Volatile
    private var isExitedDesktop = false

    /**
     * Becomes true when an exit begins and is handed to the presenter with every window focus
     * change.
     */
    private var isManualPause: Boolean = false

    /**
     * Optional listener for keyboard switch, open and close notifications; while null, those UI
     * callbacks do nothing.
     */
    var deskKeyboardCallBack: EstDeskKeyboardCallBack? = null

    /**
     * Created in this controller's private store rather than the activity's, so each controller
     * gets its own presenter, which is cleared in onDestroy.
     */
    val presenter: EstDeskPresenter by lazy {
        ViewModelProvider(
            viewModelStore,
            ViewModelProvider.NewInstanceFactory()
        ).get(EstDeskPresenter::class.java)
    }

    /**
     * Main-thread handler used for the 2000 ms state rechecks in forceDisconnect and for posting
     * mock keyboard changes.
     */
    val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * Must stay declared above the init block: property initializers run in order, and the init
     * block is the first to read the lazy presenter, which needs this store.
     */
    private val viewModelStore = ViewModelStore()

    /**
     * Counts onCreate calls and is only logged.
     */
    var useTimes = 0

    init {
        // 初始化文件路径
        EstInnerManager.initSdkLogPath()

        // The controller must be attached as the view before the presenter is initialized, so
        // presenter callbacks have a UI to reach.
        presenter.attachView(this)

        presenter.model.contentParams =
            EstContentParams(
                requireActivity().window,
                view.view,
                false
            )

        initManager()
        // The presenter is added as an observer only after init and lazyInit, so it receives
        // lifecycle events already configured.
        owner.lifecycle.addObserver(presenter)
    }

    override fun onCreate(owner: LifecycleOwner) {
        EstLogger.d(TAG, "onCreate useTimes=$useTimes")
        // Keeps the system soft keyboard hidden when the window is shown; keyboard state is
        // handled through the presenter's input mediator instead.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        EstScreenManager.setActivityOpaque(requireActivity()) // 设置不透明
        isManualPause = false
        isExitedDesktop = false
        useTimes++
        initView()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Clearing the store ends the presenter's ViewModel scope; the same presenter instance is
        // still used by releaseMouse below.
        viewModelStore.clear()
        isExitedDesktop = false
        isManualPause = false
        releaseMouse()
    }

    /**
     * 释放鼠标
     */
    fun releaseMouse() {
        EstLogger.d(TAG, "releaseMouse")
        presenter.clearMouseListener(
            view.deskBindWrapper.layoutDesktopRoot,
            view.deskBindWrapper.editInput
        )
    }

    /**
     * 采集鼠标
     */
    fun requestMouse() {
        EstLogger.d(TAG, "app manual requestMouse")
        presenter.inputMediatorP.requestMouse(
            view.deskBindWrapper.layoutDesktopRoot,
            view.deskBindWrapper.editInput
        )
    }

    /**
     * 初始化view
     */
    private fun initView() {
        EstInnerManager.sendEstStartBroadcast(requireContext())
    }

    /**
     * 初始化拨测以及其他
     */
    private fun initManager() {
        presenter.init(requireContext())
        presenter.lazyInit(requireActivity(), owner)
    }

    /**
     * 开始连接
     */
    fun connect(params: EstSessionParams) {
        isExitedDesktop = false
        isManualPause = false
        // Background size is preset before the session starts connecting.
        presenter.inputMediatorP.preSetBgSize()
        if (params.proxy.isNullOrEmpty()) {
            EstLogger.d(TAG, "no proxy")
        } else {
            EstLogger.d(TAG, "proxy: ${params.ip}:${params.port}")
        }
        presenter.sessionP.connect(params)
    }

    /**
     * 退出桌面
     */
    private fun exitDesktop() {
        // Both flags are set before any delay, so exit triggers that arrive during the 250 ms wait
        // are filtered out.
        isExitedDesktop = true
        isManualPause = true
        EstLogger.d(TAG, "---exitDesktop---")
        // With auto-shown keyboard the tip is closed first and the disconnect waits 250 ms, e.g.
        // CONNECTING then adds 2000 ms, about 2.25 s in total.
        if (presenter.isAutoShowKeyboard()) {
            EstSpiceProxy.closeKeyboardTip()
            postDelayed(250) {
                forceDisconnect()
            }
        } else {
            forceDisconnect()
        }
    }

    /**
     * Chooses by session state: CONNECTING defers the disconnect 2000 ms and returns -1;
     * DISCONNECTED and UNDEFINE do nothing; CONNECT_FAIL disconnects now; any other state
     * disconnects immediately; each case except CONNECTING returns 0.
     */
    private fun forceDisconnect(): Int {
        EstLogger.d(TAG, "will forceDisconnect state=${presenter.sessionP.state}")
        if (presenter.sessionP.state == EstDeskSessionState.CONNECTING) {
            EstLogger.d(TAG, "connecting force disconnect will error")
            // Both branches disconnect after the delay; the recheck only chooses the reason text.
            handler.postDelayed({
                if (presenter.sessionP.state == EstDeskSessionState.CONNECTING) {
                    EstLogger.e(TAG, "forceDisconnect but state=CONNECTING")
                    estDisconnect("exit desktop delay 2s force ")
                } else {
                    EstLogger.d(TAG, "forceDisconnect delay x s")
                    estDisconnect("exit desktop delay 2s normal")
                }
            }, 2000)
            return -1
        }
        if (presenter.sessionP.state == EstDeskSessionState.DISCONNECTED) {
            EstLogger.w(TAG, "2 disconnect filter has disconnected")
            return 0
        }
        if (presenter.sessionP.state == EstDeskSessionState.UNDEFINE) {
            EstLogger.w(TAG, "2 disconnect filter UNDEFINE")
            return 0
        }
        if (presenter.sessionP.state == EstDeskSessionState.CONNECT_FAIL) {
            EstLogger.w(TAG, "2 disconnect timeout state == EstDeskSessionState.CONNECT_FAIL")
            estDisconnect("exit-desktop timeout retry disconnect")
            // If the state is still CONNECT_FAIL 2000 ms after the retry, a disconnect event
            // carrying the localized interruption message is posted on the default EventBus.
            handler.postDelayed({
                if (presenter.sessionP.state == EstDeskSessionState.CONNECT_FAIL) {
                    val errorMsg = EstResourceUtils.getString(
                        EstAppHolder.getApplicationContext(),
                        R.string.est_error_connection_interrupted
                    )
                    EventBus.getDefault().post(EstSpiceDisconnectEvent("timeout $errorMsg disconnect"))
                }
            }, 2000)
            return 0
        }
        EstLogger.d(TAG, "forceDisconnect")
        estDisconnect("exit desktop normal")
        return 0
    }

    private fun estDisconnect(reason: String) {
        // The suspend check only adds a log line; disconnect is called either way.
        if (EstSpiceProxy.isEstSuspend()) {
            EstLogger.d(TAG, "-EstSpiceProxy.isEstSuspend()=true-")
        }
        EstSpiceProxy.disconnect(reason)
    }

    private fun exitDesktopTip(toast: String) {
        // The toast text is only logged here; no message is displayed.
        EstLogger.d(TAG, "exitDesktopTip toast=$toast isExitedDesktop=$isExitedDesktop")
        if (!isExitedDesktop) {
            exitDesktopSpice()
        }
    }

    private fun exitDesktopManual() {
        if (isExitedDesktop) {
            EstLogger.d(TAG, "exitDesktopManual others exited. isExitedDesktop = true")
            return
        }
        EstLogger.d(TAG, "exitDesktopManual")
        exitDesktop()
    }

    private fun exitDesktopSpice() {
        if (isExitedDesktop) {
            EstLogger.d(TAG, "exitDesktopSpice others exited. isExitedDesktop = true")
            return
        }
        EstLogger.d(TAG, "exitDesktopSpice")
        exitDesktop()
    }

    /**
     * 处理权限请求结果
     */
    fun onPermissionActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        EstLogger.d(TAG, "onActivityResult fragment $requestCode")
        presenter.onPermissionActivityResult(requestCode, resultCode, data)
    }

    /**
     * 拦截返回事件
     */
    fun onBackPressed() {
        // When the presenter does not intercept back, only a log line follows and nothing else
        // happens.
        if (!presenter.onInterceptBackPressed(requireActivity().window)) {
            EstLogger.d(TAG, "onBackPressed showConfirmExitDialog")
        }
    }

    fun mockKeyboardOperate(isOpen: Boolean, keyboardHeight: Int) {
        // Posted to the main thread, so it may be called from any thread; the presenter keeps the
        // mock state that uiIsSoftKeyboardActive reads.
        handler.post {
            presenter.inputMediatorP.mockKeyboardOperate(isOpen, keyboardHeight)
        }
    }

    fun isConnected(): Boolean {
        return presenter.sessionP.state == EstDeskSessionState.CONNECTED
    }

    override fun onPause(owner: LifecycleOwner) {
    }

    override fun onStop(owner: LifecycleOwner) {
    }

    override fun onResume(owner: LifecycleOwner) {
    }

    override fun onStart(owner: LifecycleOwner) {
    }

    fun onConfigurationChanged(newConfig: Configuration) {
        presenter.onConfigurationChanged(requireActivity(), requireActivity().window, newConfig)
    }

    fun onGenericMotionEvent(event: MotionEvent?): EstDeskInterceptInfo {
        // A null event throws NullPointerException at the !! before reaching the presenter.
        return presenter.onGenericMotionEvent(event!!)
    }

    fun dispatchKeyEvent(event: KeyEvent): EstDeskInterceptInfo {
        EstLogger.d(
            TAG,
            "dispatchKeyEvent ${event} source=${event.source == InputDevice.SOURCE_KEYBOARD}"
        )
        return presenter.dispatchKeyEvent(event)
    }

    fun onClickSets() {
    }

    override fun hideBlank() {
    }

    override fun hideLoading() {
    }

    override fun showLoading(msg: String) {
    }

    override fun showBlank(tip: String?, isShowRetry: Boolean) {
    }

    override fun setTitle(titleId: Int) {
    }

    override fun setTitle(title: CharSequence?) {
    }

    override fun setRetryOnclick(c: View.OnClickListener) {
    }

    fun onPointerCaptureChanged(hasCapture: Boolean) {
        presenter.onPointerCaptureChanged(hasCapture)
    }

    fun onWindowFocusChanged(hasFocus: Boolean) {
        presenter.onWindowFocusChanged(hasFocus, isManualPause)
    }

    override fun uiConnectSuccess() {
        // The presenter receives the desktop root and the hidden input field so it can take input
        // once connected.
        presenter.estConnectSuccess(view.deskBindWrapper.layoutDesktopRoot, view.deskBindWrapper.editInput)
        EstSpiceProxy.setDesktopStatisticsSwitch(true, false, false, false)
    }

    override fun uiConnectError(msg: String?) {
        // A null message falls back to the connect-error string resource.
        exitDesktopTip(
            msg ?: EstResourceUtils.getString(
                R.string.est_desktop_connect_vm_error
            )
        )
    }

    override fun uiConnectLockScreen() {
        exitDesktopSpice()
    }

    override fun uiConnectExitManual(isShowDialog: Boolean) {
        exitDesktopManual()
    }

    override fun uiConnectExitSpice() {
        exitDesktopSpice()
    }

    override fun uiReleaseMouse() {
        EstLogger.d(TAG, "uiReleaseMouse")
        releaseMouse()
    }

    override fun uiBindWrapper(): EstDeskBindWrapper {
        return view.deskBindWrapper
    }

    override fun uiIsSoftKeyboardActive(): Boolean {
        // A mock keyboard state takes precedence when isMock is set, so injected open/close values
        // override the real window check.
        val mock = presenter.inputMediatorP.mockKeyboardOperateInfo
        if (mock != null && mock.isMock) {
            return presenter.inputMediatorP.mockKeyboardOperateInfo?.isOpen ?: false
        }
        // keyType 0 also checks the keyboard sub-layout and bar, keyType 1 checks only the window
        // and input field, and any other keyType reports false.
        return if (view.deskBindWrapper.keyType == 0) {
            EstScreenManager.isSoftKeyboardActive(
                requireActivity().window,
                view.deskBindWrapper.editInput,
                view.deskBindWrapper.key0Binding.layoutKeyboardSub,
                view.deskBindWrapper.key0Binding.layoutKeyboardBar
            )
        } else if (view.deskBindWrapper.keyType == 1) {
            EstScreenManager.isSoftKeyboardActive(
                requireActivity().window,
                view.deskBindWrapper.editInput,
                null,
                null
            )
        } else {
            false
        }
    }

    override fun uiInputMoveFloatBar(height: Int) {
    }

    override fun uiInputOnSetFloatBarKeyboardIcon(isCheck: Boolean) {
        deskKeyboardCallBack?.onKeyboardSwitch(isCheck)
    }

    override fun uiInputOnKeyboardListen(
        keyboardChangeHeight: Int,
        transDesktopCanvasY: Int
    ) {
        // Only the height change is forwarded to the callback.
        deskKeyboardCallBack?.onKeyboardOpened(keyboardChangeHeight)
    }

    override fun uiInputResetCanvas() {
        deskKeyboardCallBack?.onKeyboardClosed()
    }

    override fun uiInputWindow(): Window {
        return requireActivity().window
    }

    override fun uiFunctionsExitTip(tip: String) {
        exitDesktopTip(tip)
    }

    fun postDelayed(millisSec: Long, runnable: Runnable) {
        // Delays run on the presenter's scheduler, not on this controller's handler.
        presenter.postDelayed(millisSec, runnable)
    }

    /**
     * Returns the constructor's activity, so unlike a fragment lookup it cannot throw.
     */
    private fun requireActivity() = activity

    private fun requireContext(): Context = activity
}

/*
 * Mediates all input for the remote desktop view: it builds the render, mouse, keyboard and touch
 * sub-presenters, connects their callbacks to one another, and routes drawing and cursor callbacks
 * from EstSpiceProxy to them. lazyInit must run after the views exist, and initRender must run
 * before anything reads touchSubP, because that lazy value needs renderP.bgDecorator. touchSubP
 * and the mouse feedback callback share one inputHandlerState, so pointer coordinates written
 * during touch handling are the ones reported to appMouseCallback. While the owner is between
 * onCreate and onDestroy, EventBus delivers resolution, soft-keyboard and agent events on the main
 * thread. Configuration changes are delayed and then compared with the lastEstCloudBean snapshot
 * before any view is rebuilt.
 */
package com.prirarix.est.deskkit.mvp.presenter

import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.os.Build
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.Window

import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.bradetro.frame.utils.log.EstLogger
import com.prirarix.est.deskkit.EstSpiceCallBack
import com.prirarix.est.deskkit.EstSpiceProxy
import com.prirarix.est.deskkit.bean.EstDeskInterceptInfo
import com.prirarix.est.deskkit.bean.EstDeskPrintInfo
import com.prirarix.est.deskkit.bean.EstMockKeyboardOperateInfo
import com.prirarix.est.deskkit.components.communication.event.EstDeskMouseInfo
import com.prirarix.est.deskkit.components.keyboard.EstKeyboardCallBack
import com.prirarix.est.deskkit.components.mouse.EstMouseCallBack
import com.prirarix.est.deskkit.components.omx.OMXPlayer
import com.prirarix.est.deskkit.components.scale.OnCanvasScaleListener
import com.prirarix.est.deskkit.components.scale.ScaleCallBack
import com.prirarix.est.deskkit.components.screen.EstKeyboardMockHuaweiEvent
import com.prirarix.est.deskkit.components.screen.EstScreenManager
import com.prirarix.est.deskkit.components.touch.InputHandlerState
import com.prirarix.est.deskkit.components.touch.InputTouchStatus
import com.prirarix.est.deskkit.consts.EstDeskGestureType
import com.prirarix.est.deskkit.event.EstSpiceAgentEvent
import com.prirarix.est.deskkit.event.EstSpiceNotifySoftKeyboardShowEvent
import com.prirarix.est.deskkit.event.EstSpiceResolutionChangeEvent
import com.prirarix.est.deskkit.mvp.base.EstDesktopBaseMainSubP
import com.prirarix.est.deskkit.mvp.callback.EstDeskMouseCallback
import com.prirarix.est.deskkit.mvp.contract.EstDesktopContract
import com.prirarix.est.deskkit.mvp.contract.EstKeyBoardContract
import com.prirarix.est.deskkit.mvp.contract.KeyboardCmdEnum
import com.prirarix.est.deskkit.mvp.contract.OnKeyboardListener
import com.prirarix.est.deskkit.widget.desktop.EstDesktopCanvasDrawableContainer
import com.prirarix.est.deskkit.bean.EstDeskResolution
import com.prirarix.est.deskkit.components.communication.event.EstDeskUpdateResolutionEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * operator desktop view
 */
class EstInputMediatorSubP(val mainP: EstDeskPresenter, val ui: EstDesktopContract.EstInputMediatorUi) : EstDesktopBaseMainSubP(mainP) {

    /**
     * Created from ui on first access; every view reference in this class goes through this
     * wrapper.
     */
    val bindWrapper by lazy { ui.uiBindWrapper() }
    /**
     * Passed to touchSubP and read by the mouse feedback callback for the newest coordinates;
     * initTouch sets its mouseMode and resolutionChange marks a setting change on it.
     */
    private val inputHandlerState: InputHandlerState = InputHandlerState()
    val renderMouseSubP by lazy { EstRenderMouseSubP(bindWrapper.layoutMouse, mainP) }
    /**
     * The first access reads renderP.bgDecorator, so touching this before initRender has assigned
     * renderP throws an uninitialized-property error.
     */
    val touchSubP by lazy { EstInputTouchSubP(mainP, renderMouseSubP.remotePointer, renderP.bgDecorator, renderMouseSubP.bgMouseDecorator, inputHandlerState) }
    /**
     * Set by mockKeyboardOperate; while its isMock flag is true, keyShow uses its height instead
     * of asking the keyboard presenter to measure one.
     */
    var mockKeyboardOperateInfo: EstMockKeyboardOperateInfo? = null
    lateinit var renderP: EstRenderSubP
    /**
     * Stays null unless bindWrapper.keyType is 0 or 1, so every use goes through a safe call.
     */
    var keyboardSubP: EstKeyBoardContract.EstKeyBoardP? = null
    /**
     * Receives every mouse feedback event once onMouseFeedback has filled in its mode, scale and
     * coordinates.
     */
    var appMouseCallback: EstDeskMouseCallback? = null

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        EstLogger.d(TAG, "onCreate")
        // Registering here is what lets the @Subscribe handlers below receive events; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        EventBus.getDefault().unregister(this)
        EstLogger.d(TAG, "onDestroy")
    }

    /**
     * Order matters: renderP is assigned first because the keyboard, lifecycle and touch setup all
     * use it, and initTouch is the first step that reads touchSubP.
     */
    fun lazyInit(context: FragmentActivity, owner: LifecycleOwner) {
        initRender()
        initKeyboard(context, owner)
        initMouse()
        initLifecycle(owner)
        val resources = context.resources
        postInit(resources.configuration)
        connectInit(context)
        // Uses the gesture type current at start-up; later changes arrive through the live event
        // observer registered in initLiveEvent.
        initTouch(context, deskConfig.mouseOptions.gestureType)
        initLiveEvent(owner)
    }

    private fun initRender() {
        renderP = EstRenderSubP(mainP, bindWrapper.ivDesktop, bindWrapper.layoutMouse)
    }

    private fun initMouse() {
        renderMouseSubP.callBack = object : EstMouseCallBack {

            override fun onMouseFeedback(event: EstDeskMouseInfo) {
                // In mouse gesture mode, the event carries the virtual pointer position; in any
                // other mode it carries the last touch position. Both are taken from
                // inputHandlerState.
                event.isVirtualMouse = deskConfig.mouseOptions.gestureType == EstDeskGestureType.EstDeskGestureTypeMouse
                event.scale = model.canvasScale.canvasScaleX
                if (event.isVirtualMouse) {
                    event.x = inputHandlerState.newestVirtualX
                    event.y = inputHandlerState.newestVirtualY
                } else {
                    event.x = inputHandlerState.newestTouchX
                    event.y = inputHandlerState.newestTouchY
                }
                appMouseCallback?.onFeedback(event)
            }

            override fun getScaleCallBack(): ScaleCallBack = mainP.model.scaleCallBack

            override fun getDisplayPoint(): Point = renderP.displayPoint

            override fun onGetCapturedPointerListener(): View.OnCapturedPointerListener? {
                return touchSubP.capturedPointerListener
            }

            override fun onGetEditTextCapturedPointerListener(): View.OnCapturedPointerListener? {
                return touchSubP.editTextCapturedPointerListener
            }

            override fun onGetCapturedPointerListenerFromOutKey(): View.OnCapturedPointerListener? {
                return touchSubP.outKeyCapturedPointerListener
            }

            // Reports no modifier state (0) when no keyboard presenter was created.
            override fun onGetMetaState(): Int = keyboardSubP?.metaState ?: 0
        }
    }

    //init touch Handler
    private fun initTouch(context: Context, mouseMode: EstDeskGestureType) {
        EstLogger.d(TAG, "initTouch mouseMode= $mouseMode")
        inputHandlerState.mouseMode = mouseMode
        touchSubP.lazyInit(context)
        touchSubP?.setScaleListener(scaleListener)
    }

    private fun initLiveEvent(owner: LifecycleOwner) {
        EstLogger.d(TAG, "initLiveEvent = $owner")
        // On each gesture type change, touch handling is rebuilt for the new mode and the scale
        // listener is attached again.
        val mouseObserver = Observer<EstDeskGestureType> {
            EstLogger.d(TAG, "initLiveEvent --responce")
            touchSubP?.reInit(it)
            touchSubP?.setScaleListener(scaleListener)
        }
        val resolutionTypeObserver = Observer<Int> {
            // Only the value 1 marks a custom resolution; any other value, or null, sets the flag
            // to false.
            model.conBean.isCustomResolution = it?.toInt() == 1
        }
        deskConfig.mouseOptions.gestureTypeLiveEvent.observe(owner, mouseObserver)
        deskConfig.displayOptions.resolutionTypeLiveEvent.observe(owner, resolutionTypeObserver)
        // Touch handling follows the same owner lifecycle as the live events observed above.
        owner.lifecycle.addObserver(touchSubP as LifecycleObserver)
    }

    private val scaleListener = object : OnCanvasScaleListener {
        override fun onCanvasScale(scaleValue: Float) {
            // Any scale value, including a return to the unscaled state, re-evaluates whether the
            // direction view is shown.
            toggleDirectionView()
        }
    }

    private fun toggleDirectionView() {
        // Posted to the root layout so the check runs on the main thread after messages already
        // queued; the view is visible only while the canvas is scaled or translated.
        bindWrapper.layoutDesktopRoot.post {
            EstLogger.d(TAG, "renderP!!.isScaleOrTranslate()=${renderP.isScaleOrTranslate()}")
            bindWrapper.ivDirection.visibility = if (renderP.isScaleOrTranslate()) View.VISIBLE else View.INVISIBLE
        }
    }

    private fun initKeyboard(context: FragmentActivity, owner: LifecycleOwner) {
        //for 0
        if (bindWrapper.keyType == 0) {
            val key0Ui = bindWrapper.createKey0Ui(context)
            key0Ui.initListener(object : EstKeyboardCallBack {

                override fun onSetCanvasWhenKeyboardShow(window: Window, keyboardChangeHeight: Int) {
                    renderP.setCanvasWhenKeyboardShow(window, keyboardChangeHeight)
                }

                override fun onGetBgDesktopPoint(): Point = renderP.getBgDesktopPoint()

                override fun onLongClick(event: MotionEvent) {
                    touchSubP?.longClick(event)
                }

                override fun onHardwareButtonsAsMouseEvents(keyCode: Int, combinedMetaState: Int, event: KeyEvent): Boolean {
                    return renderMouseSubP.remotePointer.hardwareButtonsAsMouseEvents(keyCode, combinedMetaState, event)
                }
            })
            keyboardSubP = EstKey0SubP(mainP, key0Ui, object : EstKeyBoardContract.EstDesktopKeyboardUi {

                override fun uiIsSoftKeyboardActive(): Boolean {
                    return ui.uiIsSoftKeyboardActive()
                }

                override fun uiRefreshFrame() {
                    // Requests a redraw of the whole remote area, from the origin to the current
                    // preResolution width and height.
                    EstSpiceProxy.reDraw(0, 0, model.conBean.preResolution.x, model.conBean.preResolution.y)
                }

                override fun uiOnSetFloatBarKeyboardIcon(isCheck: Boolean) {
                    ui.uiInputOnSetFloatBarKeyboardIcon(isCheck)
                }
            })
        }
        //for 1
        if (bindWrapper.keyType == 1) {
            val key1Ui = bindWrapper.getKey1Ui(context)
            keyboardSubP = EstKey1SubP(mainP, key1Ui, object : EstKeyBoardContract.EstDesktopKeyboardUi {
                override fun uiIsSoftKeyboardActive(): Boolean {
                    return ui.uiIsSoftKeyboardActive()
                }

                override fun uiRefreshFrame() {
                    EstSpiceProxy.reDraw(0, 0, model.conBean.preResolution.x, model.conBean.preResolution.y)
                }

                override fun uiOnSetFloatBarKeyboardIcon(isCheck: Boolean) {
                    ui.uiInputOnSetFloatBarKeyboardIcon(isCheck)
                }
            })
        }

        // Receives the results of keyboard measurement; each value is applied only when it is
        // non-zero, so a zero height leaves the UI untouched and a zero offset leaves the canvas
        // translation alone.
        val listener = object : OnKeyboardListener {
            override fun onListen(keyboardChangeHeight: Int, transDesktopCanvasY: Int) {
                if (keyboardChangeHeight != 0) {
                    ui.uiInputOnKeyboardListen(keyboardChangeHeight, transDesktopCanvasY)
                }
                if (transDesktopCanvasY != 0) {
                    renderP.resetManuallyTranslateY(transDesktopCanvasY.toFloat())
                }
            }
        }
        // Closing or resetting restores the canvas. Opening waits 200 ms before keyShow, and
        // keyShow returns early if the soft keyboard is no longer active by then. After any
        // command, including the ignored ones, the float bar icon is refreshed.
        val keyboardObserver = Observer<KeyboardCmdEnum> {
            when (it) {
                KeyboardCmdEnum.CMD_CLOSED_ED, KeyboardCmdEnum.CMD_RESET -> {
                    resetCanvas()
                    ui.uiInputResetCanvas()
                }
                KeyboardCmdEnum.CMD_OPEN_ED -> {
                    bindWrapper.layoutDesktopRoot.postDelayed({
                        keyShow(context.window, listener)
                    }, 200)
                }
                else -> {

                }
            }
            keyboardSubP?.setFloatBarKeyboardIcon()
        }
        // When keyboardSubP is null no observer is registered, so keyboard commands have no
        // effect.
        keyboardSubP?.keyboardEvent?.observe(owner, keyboardObserver)
    }

    private fun initLifecycle(owner: LifecycleOwner) {
        /**
         * assembly lifecycle
         */
        owner.lifecycle.addObserver(renderP)
        owner.lifecycle.addObserver(renderMouseSubP)
        // The keyboard presenter joins the owner lifecycle only when one was created.
        keyboardSubP?.apply {
            owner.lifecycle.addObserver(keyboardSubP as LifecycleObserver)
        }
    }

    private fun connectInit(context: FragmentActivity) {
        // Draw callbacks are dropped while the activity is finishing or destroyed, so the renderer
        // is never asked to draw for a dead window; pointer and cursor callbacks have no such
        // guard.
        EstSpiceProxy.setCallBack(object : EstSpiceCallBack {
            override fun reDraw(x: Int, y: Int, w: Int, h: Int) {
                if (!context.isDestroyed && !context.isFinishing) {
                    renderP.reDraw(x, y, w, h)
                } else {
                    EstLogger.d(TAG, "reDraw isDestroyed() || isFinishing() return")
                }
            }

            override fun notifyUpdateBitmap(x: Int, y: Int, width: Int, height: Int, inst: Int) {
                if (!context.isDestroyed && !context.isFinishing) {
                    renderP.notifyUpdateBitmap(x, y, width, height, inst)
                } else {
                    EstLogger.d(TAG, "notifyUpdateBitmap isDestroyed() || isFinishing() return")
                }
            }

            override fun setPoint(point: Point) {
                // The renderer receives a new Point copied from the callback's coordinates rather
                // than the instance passed in.
                renderMouseSubP.remotePointer.setPoint(Point(point.x, point.y))
            }

            override fun onCursorHide(isHide: Boolean) {
                // Cursor visibility from the remote side is applied only in mouse gesture mode; in
                // touch modes it is ignored.
                if (deskConfig.mouseOptions.gestureType == EstDeskGestureType.EstDeskGestureTypeMouse) {
                    renderMouseSubP.onCursorHide(isHide)
                }
            }

            override fun setDebugInfo(strInfo: String) {
                // The debug text is stored in a static field of the canvas container.
                EstDesktopCanvasDrawableContainer.stream_info = strInfo
            }

            override fun videoFramePerSecond(start_time: Int): Int {
                return OMXPlayer.videoFramePerSecond(start_time)
            }

        })
    }

    private fun postInit(configuration: Configuration) {
        bindWrapper.ivDirection.setOnFromTouchingListener {
            renderP.bgDecorator.setTouchMode(InputTouchStatus.MODE_TOUCH_TRANS)
        }
        // Deferred through the root layout's message queue. It sets the initial resolution,
        // attaches the soft keyboard listener to the mouse layout, installs the touch listener
        // there, and takes the first configuration snapshot.
        bindWrapper.layoutDesktopRoot.post {
            preSetResolution()
            keyboardSubP?.initSoftKeyboardListener(bindWrapper.layoutMouse)
            bindWrapper.layoutMouse.setOnTouchListener { _, event ->
                if (event.source == InputDevice.SOURCE_MOUSE) {//skip mouse input
                    return@setOnTouchListener false
                }
                if (event.action == MotionEvent.ACTION_UP) {
                    // MotionEvent.obtain makes an independent copy, because the framework may
                    // reuse the dispatched event after this listener returns.
                    keyboardSubP?.setLastActionUpEvent(MotionEvent.obtain(event))
                }
                return@setOnTouchListener touchSubP?.onTouchEvent(event) ?: false
            }
            lastEstCloudBean = EstDeskPrintInfo.createInitParams(configuration, window)
        }
        // Refreshes the snapshot again after 300 ms with the same configuration and window.
        postDelayed(300L) {
            lastEstCloudBean.refreshParams(configuration, window)
        }
    }

    /**
     * Snapshot of the last applied configuration and window parameters; postConfigurationChanged
     * compares against it and skips work when nothing relevant changed.
     */
    @Volatile
    private var lastEstCloudBean = EstDeskPrintInfo()

    /**
     * Computes the remote resolution from the content area, the configured adaptive width and the
     * orientation type.
     */
    private fun getAdaptiveResolution(): Point {
        val orientationType = deskConfig.displayOptions.orientationType
        val width = deskConfig.displayOptions.adaptiveResolutionWidth
        return EstScreenManager.getContentResolution(model.contentParams, width, orientationType)
    }

    private fun preSetResolution() {
        EstLogger.d(TAG, "preSetResolution oncreate first init")
        renderP.setDisplayPoint(model.contentParams)
        // Resolution type 0 replaces preResolution with the adaptive size; any other type keeps
        // whatever preResolution already holds.
        if (deskConfig.displayOptions.resolutionType == 0) {
            model.conBean.preResolution = getAdaptiveResolution()
        }
    }

    /**
     * Same as preSetResolution but also re-sizes the background, which preSetResolution does not
     * do.
     */
    fun preSetBgSize() {
        EstLogger.d(TAG, "preSetBgSize connect reInit")
        renderP.setDisplayPoint(model.contentParams)
        renderP.reInitBgSize()
        if (deskConfig.displayOptions.resolutionType == 0) {
            model.conBean.preResolution = getAdaptiveResolution()
        }
    }

    fun onPointerCaptureChanged(hasCapture: Boolean) {
        renderMouseSubP.onPointerCaptureChanged(hasCapture)
    }

    fun onWindowFocusChanged(hasFocus: Boolean) {
        EstLogger.d(TAG, "onWindowFocusChanged $hasFocus")
        renderMouseSubP.onWindowFocusChanged(hasFocus)
    }

    /**
     * The keyboard presenter is told first. The rebuild waits 250 ms when EstScreenManager reports
     * that desktop type, 550 ms when the soft keyboard is active, and 250 ms otherwise.
     * keyboardSubP.postConfigurationChanged is called only on the non-flagged path, and right away
     * rather than after the delay.
     */
    fun onConfigurationChanged(context: FragmentActivity, window: Window, newConfig: Configuration) {
        EstLogger.d(TAG, "onConfigurationChanged--")
        keyboardSubP?.onConfigurationChanged()
        if (EstScreenManager.isHuaweiDesktopType) { //HUAWEI
            postDelayed(250) {
                postConfigurationChanged(context, window, newConfig, isHuaweiDesktop = true)
            }
        } else {
            if (ui.uiIsSoftKeyboardActive()) { // longer delay while the soft keyboard is active
                postDelayed(550) {
                    postConfigurationChanged(context, window, newConfig, isHuaweiDesktop = false)
                }
            } else {
                postDelayed(250) {
                    postConfigurationChanged(context, window, newConfig, isHuaweiDesktop = false)
                }
            }
            keyboardSubP?.postConfigurationChanged()
        }
    }

    /**
     * The snapshot is refreshed before the renderer is rebuilt, so a repeated notification with
     * the same parameters is skipped by the check above.
     */
    private fun postConfigurationChanged(context: FragmentActivity, window: Window, newConfig: Configuration, isHuaweiDesktop: Boolean) {
        lastEstCloudBean.logConfigChangeParams(newConfig, window)
        if (lastEstCloudBean.isNotViewTreeChange(context, newConfig, window)) {
            EstLogger.d("est_client", "onConfigurationChanged no change" + "newConfig= $newConfig")
            return
        }
        lastEstCloudBean.refreshParams(newConfig, window)
        renderP.postConfigurationChanged(window)
        touchSubP?.resetMousePosition()
        reInitAdaptiveResolution()
        toggleDirectionView()
    }

    fun onTouchEvent(event: MotionEvent): Boolean {
        return touchSubP?.onTouchEvent(event) ?: false
    }

    fun dispatchKeyEventInfo(event: KeyEvent): EstDeskInterceptInfo {
        // Starts as (false, false); this value is returned when volume keys are filtered out or
        // when no keyboard presenter exists.
        var deskInterceptInfo = EstDeskInterceptInfo(false, false)
        // With volume sync off, volume up and down never reach the keyboard presenter, and the
        // default info is returned.
        if (!deskConfig.generalOptions.syncVolume
                && (event.keyCode == KeyEvent.KEYCODE_VOLUME_UP || event.keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) { //disable volume control
            EstLogger.d(TAG, "no deal KEYCODE_VOLUME")
        } else {
            deskInterceptInfo = keyboardSubP?.dispatchKeyEventInfo(event) ?: deskInterceptInfo
        }
        return deskInterceptInfo
    }

    fun reInitAdaptiveResolution() {
        EstLogger.i(TAG, "reInitAdaptiveResolution")
        // A new resolution is sent to the remote side only when the resolution type is 0 and
        // orientationType is 2; in every other case this method only logs.
        if (deskConfig.displayOptions.resolutionType == 0
                && deskConfig.displayOptions.orientationType == 2) {
            val pointer = getAdaptiveResolution()
            EstLogger.i(TAG, "reInitAdaptiveResolution pointer=$pointer")
            EstSpiceProxy.postConfigurationChanged(pointer)
        }
    }

    private fun keyShow(window: Window, listener1: OnKeyboardListener) {
        if (!ui.uiIsSoftKeyboardActive()) return
        var keyboardChangeHeight = 0
        // A mocked height, for example 600, is passed straight to setCanvasWhenKeyboardShow and
        // the direction view; otherwise the keyboard presenter measures the height, and 0 is used
        // when there is no presenter.
        if (mockKeyboardOperateInfo != null && mockKeyboardOperateInfo!!.isMock) {
            keyboardChangeHeight = mockKeyboardOperateInfo!!.mockKeyboardHeight
        } else {
            keyboardChangeHeight = keyboardSubP?.keyShow(window, listener1) ?: 0
        }
        EstLogger.d(TAG, "keyShow" + " uiIsSoftKeyboardActive()=${ui.uiIsSoftKeyboardActive()} keyboardChangeHeight=" + keyboardChangeHeight)
        renderP.setCanvasWhenKeyboardShow(window, keyboardChangeHeight)
        // Posted so the direction view is updated after the canvas change has been queued on the
        // root layout.
        bindWrapper.layoutDesktopRoot.post {
            bindWrapper.ivDirection.setDirectionWhenKeyboardEnable(keyboardChangeHeight)
            toggleDirectionView()
        }
    }

    fun resolutionChange(window: Window, event: EstSpiceResolutionChangeEvent, closure: () -> Unit) {
        // If the soft keyboard is active, it is hidden first and the resolution is applied 250 ms
        // later; otherwise it is applied at once. In both cases the closure runs only after the
        // renderer has been refreshed.
        if (keyboardSubP?.isSoftKeyboardActive() == true) {//on hide keyboard; resolution change; open keyboard
            keyboardSubP?.onlyHideKeyboard()
            postDelayed(250) {
                // Marks the shared input state so touch handling knows the display settings have
                // changed.
                inputHandlerState.setHasSettingChanged(true)
                renderP.refreshVirResolutionChange(window, event.point)
                closure()
            }
        } else {
            inputHandlerState.setHasSettingChanged(true)
            renderP.refreshVirResolutionChange(window, event.point)
            closure()
        }

    }

    /**
     * Restores the canvas, moves the direction view back to a zero bottom margin, re-evaluates its
     * visibility and refreshes the float bar icon.
     */
    private fun resetCanvas() {
        renderP.resetCanvas(window)
        bindWrapper.ivDirection.setMarginBottom0()
        toggleDirectionView()
        keyboardSubP?.setFloatBarKeyboardIcon()
    }

    /**
     * Consumes the back press only while the keyboard's sub-view is visible; otherwise returns
     * false so normal back handling continues.
     */
    fun interceptBackPressed(window: Window): Boolean {
        if (keyboardSubP?.isKeyboardSubVisible() == true) {
            resetCanvasAndSoftKeyboard(window)
            return true
        }
        return false
    }

    private fun resetCanvasAndSoftKeyboard(window: Window) {
        // Acts only when the soft keyboard is not active. The float bar and direction margin are
        // reset only when hideSoftKeyboardAll reports true.
        if (!ui.uiIsSoftKeyboardActive()) {
            renderP.resetCanvas(window)
            if (keyboardSubP?.hideSoftKeyboardAll() == true) {
                ui.uiInputMoveFloatBar(0)
                bindWrapper.ivDirection.setMarginBottom0()
            }
        }
    }

    fun estConnectSuccess(contentView: View, edt: AppCompatEditText) {
        renderMouseSubP.postInitViewListener(contentView, edt)
        keyboardSubP?.setFloatBarKeyboardIcon()
        // The pointer is moved to the origin 1000 ms after the view listeners are installed.
        postDelayed(1000) {
            renderMouseSubP.movePointerToOrigin()
        }

    }

    fun requestMouse(contentView: View, edt: AppCompatEditText) {
        // Does nothing when there is no controller view. The view is made focusable and focused
        // before pointer capture is requested, and all of this is posted to that view's queue.
        renderMouseSubP.controllerView?.let { controllerView ->
            controllerView.post {
                controllerView.isFocusable = true
                controllerView.requestFocus()
                controllerView.requestPointerCapture()
            }
        }
    }

    companion object {
        const val TAG = "EstInputMediatorSubP"
    }

    /**
     * Read from ui on every access rather than cached.
     */
    val window: Window
        get() = ui.uiInputWindow()

    fun mockKeyboardOperate(isOpen: Boolean, keyboardHeight: Int) {
        // Marks the keyboard state as mocked, so later keyShow calls use keyboardHeight instead of
        // a measured height.
        mockKeyboardOperateInfo = EstMockKeyboardOperateInfo(true, isOpen, keyboardHeight)
        keyboardSubP?.mockKeyboardOperate(isOpen, keyboardHeight)
    }


    /**
     * Priority 101 delivers this event here before lower-priority main-thread subscribers to the
     * same event type.
     */
    @Subscribe(priority = 101, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EstSpiceResolutionChangeEvent) {
        EstLogger.d(TAG, "EstSpiceResolutionChangeEvent =$event")
        // After the renderer is refreshed, the new point is wrapped in an update-resolution event
        // and passed to the session's event receiver.
        resolutionChange(window, event) {
            val deskResolution = EstDeskResolution(event.getPoint())
            val deskEvent = EstDeskUpdateResolutionEvent(deskResolution)
            mainP.sessionP.eventReceiver.dealCallBack(deskEvent)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(keyboardEvent: EstSpiceNotifySoftKeyboardShowEvent) {
        // Ignored unless auto-show is enabled. A state of 1 opens the keyboard unless it is
        // already active; any other value closes it.
        if (deskConfig.keyboardOption.isAutoShowKeyboard) {
            if (keyboardEvent.keyBoardStat == 1) {
                EstLogger.d(TAG, "softKeyboard show yes enableSoftKeyboard true")
                if (keyboardSubP?.isSoftKeyboardActive() == true) return
                keyboardSubP?.openKeyboard()
            } else {
                EstLogger.d("est_client", "softKeyboard show no")
                keyboardSubP?.closeKeyboard()
            }
            keyboardSubP?.setFloatBarKeyboardIcon()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EstSpiceAgentEvent?) {
        if (deskConfig.keyboardOption.isAutoShowKeyboard) {
            // If auto-show is enabled, the remote keyboard tip is requested 500 ms after any agent
            // event, including a null one.
            postDelayed(500) {
                EstSpiceProxy.openKeyboardTip()
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHuaweiMockEvent(event: EstKeyboardMockHuaweiEvent) {
        keyboardSubP?.discoverKeyOpen(event.isMockShow)
    }

    fun onCustomCapturedPointer(event: MotionEvent): Boolean {
        // Captured-pointer listeners exist from API 26 on. Below that, or when no listener is
        // available, the event is reported as not consumed; the listener receives a null view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return renderMouseSubP.callBack?.onGetCapturedPointerListenerFromOutKey()?.onCapturedPointer(null, event)
                    ?: false
        }
        return false
    }
}

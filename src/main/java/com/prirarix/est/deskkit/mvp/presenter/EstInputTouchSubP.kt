/*
 * Routes touch and mouse input for the remote desktop view to one swappable handler, picked by the
 * gesture mode held in the shared InputHandlerState. The secondary constructor supplies the
 * pointer, canvases and state, and lazyInit must then supply a Context before any handler exists.
 * reInit rebuilds the handler only when the mode really changes. Touch events, long clicks,
 * EventBus mouse events and captured-pointer events all go to the current handler, and each is
 * skipped while none exists. EventBus registration spans onCreate to onDestroy.
 */
package com.prirarix.est.deskkit.mvp.presenter

import android.content.Context
import android.os.Vibrator
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.bradetro.frame.utils.log.EstLogger
import com.prirarix.est.deskkit.components.communication.event.EstDeskMouseEvent
import com.prirarix.est.deskkit.components.mouse.RemotePointer
import com.prirarix.est.deskkit.components.scale.CanvasScale
import com.prirarix.est.deskkit.components.scale.OnCanvasScaleListener
import com.prirarix.est.deskkit.components.touch.InputBgImageInterface
import com.prirarix.est.deskkit.components.touch.InputBgMouseInterface
import com.prirarix.est.deskkit.components.touch.InputHandlerMobileLocalMouse
import com.prirarix.est.deskkit.components.touch.InputHandlerMobileTouch
import com.prirarix.est.deskkit.components.touch.InputHandlerParams
import com.prirarix.est.deskkit.components.touch.InputHandlerState
import com.prirarix.est.deskkit.components.touch.SuperInputEventHandler
import com.prirarix.est.deskkit.consts.EstDeskGestureType
import com.prirarix.est.deskkit.event.EstSpiceMouseReDrawEvent
import com.prirarix.est.deskkit.model.EstMouseSrcModel
import com.prirarix.est.deskkit.mvp.base.EstDesktopBaseMainSubP
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EstInputTouchSubP(mainP: EstDeskPresenter) : EstDesktopBaseMainSubP(mainP) {
    /**
     * Gates the per-event debug logs in the three captured-pointer listeners; as a val fixed at
     * true, those logs run on every captured move, press, release and scroll.
     */
    val isDebug = true
    /**
     * The current handler. It is null until lazyInit runs and is replaced by initInputHandler.
     * Every forwarding method uses a safe call, so input that arrives before init is dropped and
     * onTouchEvent reports false.
     */
    var innerTouch: SuperInputEventHandler? = null
    /**
     * Set only by the secondary constructor, like the three fields below; calling initInputHandler
     * on an instance built with the primary constructor alone throws
     * UninitializedPropertyAccessException.
     */
    lateinit var remotePointer: RemotePointer

    lateinit var canvas: InputBgImageInterface
    lateinit var mouseCanvas: InputBgMouseInterface
    /**
     * Shared with the handler through InputHandlerParams; its mouseMode chooses both the handler
     * type and how captured pointer events are filtered.
     */
    lateinit var state: InputHandlerState

    /**
     * Assigned only in lazyInit; initInputHandler reads it, so a reInit that changes the mode
     * before lazyInit throws.
     */
    lateinit var context: Context

    constructor(
        mainP: EstDeskPresenter,
        remotePointer: RemotePointer,
        canvas: InputBgImageInterface,
        mouseCanvas: InputBgMouseInterface,
        state: InputHandlerState
    ) : this(mainP) {
        this.remotePointer = remotePointer
        this.canvas = canvas
        this.mouseCanvas = mouseCanvas
        this.state = state
    }

    /**
     * Stores the context first because initInputHandler needs it to build the first handler.
     */
    fun lazyInit(context: Context) {
        this.context = context
        initInputHandler()
    }

    fun reInit(mouseMode: EstDeskGestureType) {
        // Returning early keeps the live handler instead of releasing and rebuilding an identical
        // one; only a real switch, such as Touch to Mouse, continues.
        if (mouseMode == state.mouseMode) {
            EstLogger.i(TAG, "mouseMode==state.mouseMode return")
            return
        }
        // The mode is written before initInputHandler because createInputHandler reads
        // inputState.mouseMode to pick the new handler type.
        state.mouseMode = mouseMode
        initInputHandler()
    }

    fun initInputHandler() {
        // Releases the old handler before the reference is overwritten, since nothing here keeps
        // it afterwards.
        innerTouch?.release()

        innerTouch = createInputHandler(
            context, remotePointer, mouseCanvas, canvas, model.canvasScale, state
        )
    }

    private fun createInputHandler(
        context: Context,
        pointer: RemotePointer,
        mouseImg: InputBgMouseInterface,
        imageView: InputBgImageInterface,
        scaleModel: CanvasScale,
        inputState: InputHandlerState
    ): SuperInputEventHandler {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        var innerTouch: SuperInputEventHandler? = null
        // Both modes pass identical params, including the double-tap option from deskConfig. Touch
        // mode hides the client mouse through EstMouseSrcModel, and mouse mode shows it.
        if (inputState.mouseMode == EstDeskGestureType.EstDeskGestureTypeTouch) {
            EstMouseSrcModel.setStatusHideClientMouse()
            val params = InputHandlerParams(
                context,
                pointer,
                imageView,
                mouseImg,
                inputState,
                scaleModel,
                deskConfig.mouseOptions.enableDoubleTapConfirmed
            )
            innerTouch = InputHandlerMobileTouch(params)
        } else if (inputState.mouseMode == EstDeskGestureType.EstDeskGestureTypeMouse) {
            EstMouseSrcModel.setStatusShowClientMouse()
            val params = InputHandlerParams(
                context,
                pointer,
                imageView,
                mouseImg,
                inputState,
                scaleModel,
                deskConfig.mouseOptions.enableDoubleTapConfirmed
            )
            innerTouch = InputHandlerMobileLocalMouse(params)
        }

        //吐个事件，让下面重画一次鼠标
        val bus = EventBus.getDefault()
        val model = EstSpiceMouseReDrawEvent()
        model.type = inputState.mouseMode
        bus.post(model)

        // Requires mouseMode to be Touch or Mouse; for any other value innerTouch stays null and
        // the !! throws NullPointerException.
        return innerTouch!!
    }

    fun longClick(e: MotionEvent) {
        innerTouch?.longClick(e)
    }

    fun onTouchEvent(event: MotionEvent): Boolean {
        val handled = innerTouch?.onTouchEvent(event)
        // Returns the handler's own result, or false when no handler exists yet.
        return handled ?: false
    }

    fun resetMousePosition() {
        innerTouch?.resetMousePosition()
    }

    fun setScaleListener(scaleListener: OnCanvasScaleListener?) {
        // Reaches only the current handler; createInputHandler does not pass a scale listener, so
        // a handler built later by reInit does not get this one from here.
        innerTouch?.setScaleListener(scaleListener)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        EstLogger.d(TAG, "onCreate")
        // Paired with the unregister in onDestroy, so onEvent receives mouse events only during
        // that span.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        EstLogger.d(TAG, "onDestroy")
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN thread mode delivers on the main thread, so these mouse events reach the handler on the
     * same thread as touch events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EstDeskMouseEvent) {
        EstLogger.d(TAG, "EstDeskMouseEvent event= $event")
        innerTouch?.dispatchMouseEvent(event)
    }

    /**
     * Handles only events whose source is a relative or absolute mouse. In mouse mode, press and
     * release are forwarded together with the button state and a down flag, while moves and
     * scrolls have their own handler calls.
     */
    val capturedPointerListener: View.OnCapturedPointerListener =
        View.OnCapturedPointerListener { v, e ->
            if (e.source == InputDevice.SOURCE_MOUSE_RELATIVE
                || e.source == InputDevice.SOURCE_MOUSE
            ) {
                // 非鼠标模式下只处理移动
                if (state.mouseMode != EstDeskGestureType.EstDeskGestureTypeMouse) {
                    if (e.action == MotionEvent.ACTION_MOVE) {
                        if (isDebug) {
                            EstLogger.d(TAG, "鼠标移动1 event=" + e.x + " " + e.y)
                        }
                        innerTouch?.pointerMove(e)
                    }
                    // Returning true here also consumes the press, release and scroll events that
                    // non-mouse mode drops.
                    return@OnCapturedPointerListener true
                }

                // Read once and passed as is, so the handler receives the button state recorded in
                // this event for both press and release.
                val buttonState = e.buttonState
                when (e.action) {
                    MotionEvent.ACTION_BUTTON_PRESS -> {
                        if (isDebug) {
                            EstLogger.d(TAG, "鼠标点下1")
                        }
                        innerTouch?.pointerEvent(e, buttonState, true)
                    }

                    MotionEvent.ACTION_BUTTON_RELEASE -> {
                        if (isDebug) {
                            EstLogger.d(TAG, "鼠标抬起1")
                        }
                        innerTouch?.pointerEvent(e, buttonState, false)
                    }

                    MotionEvent.ACTION_MOVE -> {
                        if (isDebug) {
                            EstLogger.d(
                                TAG,
                                "鼠标移动1 event=" + e.x + " " + e.y
                            )
                        }
                        innerTouch?.pointerMove(e)
                    }

                    //滚轮
                    MotionEvent.ACTION_SCROLL -> {
                        if (isDebug) {
                            EstLogger.d(TAG, "鼠标滚轮1")
                        }
                        innerTouch?.pointerScroll(e)
                    }

                    else -> EstLogger.d(TAG, "other =$e")
                }
            }

            // Reached for every source, so events not from a mouse are also reported as handled.
            return@OnCapturedPointerListener true
        }
    /**
     * Same routing as capturedPointerListener; only the suffix 2 in the log text differs, which
     * shows in the logs which listener got the event.
     */
    val editTextCapturedPointerListener: View.OnCapturedPointerListener =
        View.OnCapturedPointerListener { v, e ->
            if (e.source == InputDevice.SOURCE_MOUSE_RELATIVE
                || e.source == InputDevice.SOURCE_MOUSE
            ) {
                // 非鼠标模式下只处理移动
                if (state.mouseMode != EstDeskGestureType.EstDeskGestureTypeMouse) {
                    if (e.action == MotionEvent.ACTION_MOVE) {
                        if (isDebug) {
                            EstLogger.d(TAG, "鼠标移动2 event=" + e.x + " " + e.y)
                        }
                        innerTouch?.pointerMove(e)
                    }
                    // As in the first listener, dropped events in non-mouse mode are still
                    // reported as handled.
                    return@OnCapturedPointerListener true
                }
                val buttonState = e.buttonState
                when (e.action) {
                    MotionEvent.ACTION_BUTTON_PRESS -> {
                        if (isDebug) {
                            EstLogger.d(TAG, "鼠标点下2")
                        }
                        innerTouch?.pointerEvent(e, buttonState, true)
                    }

                    MotionEvent.ACTION_BUTTON_RELEASE -> {
                        if (isDebug) {
                            EstLogger.d(TAG, "鼠标抬起2")
                        }
                        innerTouch?.pointerEvent(e, buttonState, false)
                    }

                    MotionEvent.ACTION_MOVE -> {
                        if (isDebug) {
                            EstLogger.d(
                                TAG,
                                "鼠标移动2 event=" + e.x + " " + e.y
                            )
                        }
                        innerTouch?.pointerMove(e)
                    }

                    //滚轮
                    MotionEvent.ACTION_SCROLL -> {
                        if (isDebug) {
                            EstLogger.d(TAG, "鼠标滚轮2")
                        }
                        innerTouch?.pointerScroll(e)
                    }

                    else -> EstLogger.d(TAG, "other =$e")
                }
            }

            // Consumes every event, including those from non-mouse sources.
            return@OnCapturedPointerListener true
        }
    /**
     * Same routing again, with log suffix 3 marking this listener.
     */
    val outKeyCapturedPointerListener: View.OnCapturedPointerListener =
        View.OnCapturedPointerListener { v, e ->
            if (e.source == InputDevice.SOURCE_MOUSE_RELATIVE
                || e.source == InputDevice.SOURCE_MOUSE
            ) {
                // 非鼠标模式下只处理移动
                if (state.mouseMode != EstDeskGestureType.EstDeskGestureTypeMouse) {
                    if (e.action == MotionEvent.ACTION_MOVE) {
                        if (isDebug) {
                            EstLogger.d(TAG, "鼠标移动3 event=" + e.x + " " + e.y)
                        }
                        innerTouch?.pointerMove(e)
                    }
                    // Non-mouse mode forwards only the move and consumes the rest.
                    return@OnCapturedPointerListener true
                }
                val buttonState = e.buttonState
                when (e.action) {
                    MotionEvent.ACTION_BUTTON_PRESS -> {
                        if (isDebug) {
                            EstLogger.d(TAG, "鼠标点下3")
                        }
                        innerTouch?.pointerEvent(e, buttonState, true)
                    }

                    MotionEvent.ACTION_BUTTON_RELEASE -> {
                        if (isDebug) {
                            EstLogger.d(TAG, "鼠标抬起3")
                        }
                        innerTouch?.pointerEvent(e, buttonState, false)
                    }

                    MotionEvent.ACTION_MOVE -> {
                        if (isDebug) {
                            EstLogger.d(
                                TAG,
                                "鼠标移动3 event=" + e.x + " " + e.y
                            )
                        }
                        innerTouch?.pointerMove(e)
                    }

                    //滚轮
                    MotionEvent.ACTION_SCROLL -> {
                        if (isDebug) {
                            EstLogger.d(TAG, "鼠标滚轮3")
                        }
                        // Scroll goes to pointerScroll only in mouse mode; in other modes the
                        // early return above drops it.
                        innerTouch?.pointerScroll(e)
                    }

                    else -> EstLogger.d(TAG, "other =$e")
                }
            }

            // Every captured event is consumed, whatever its source or action.
            return@OnCapturedPointerListener true
        }
}

/*
 * Keeps the on-screen remote pointer view in step with cursor updates from the remote session, and
 * manages Android pointer capture on a controller view. Three EventBus subscribers run on the main
 * thread. A resolution change resets the pointer position and redraws the cached cursor bitmap. A
 * redraw event repaints at the current point and shows or hides the pointer by gesture type. A
 * set-size event refills or reallocates the cursor bitmap through EstSpiceProxy.updateCursor and
 * shows it. Each handler first copies the model's canvas scale into the layout. The handlers share
 * the cursor held in EstMouseSrcModel.cursorState and the point kept by remotePointer.
 */
package com.prirarix.est.deskkit.mvp.presenter

import android.graphics.Bitmap
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.LifecycleOwner

import com.bradetro.frame.utils.log.EstLogger
import com.prirarix.est.deskkit.EstSpiceProxy
import com.prirarix.est.deskkit.components.mouse.EstMouseCallBack
import com.prirarix.est.deskkit.components.mouse.InputBgMouseDecorator
import com.prirarix.est.deskkit.components.mouse.RemoteSpicePointer
import com.prirarix.est.deskkit.consts.EstDeskGestureType
import com.prirarix.est.deskkit.consts.EstDeskSessionState
import com.prirarix.est.deskkit.event.EstSpiceMouseReDrawEvent
import com.prirarix.est.deskkit.event.EstSpiceMouseSetSizeEvent
import com.prirarix.est.deskkit.event.EstSpiceResolutionChangeEvent
import com.prirarix.est.deskkit.model.EstMouseSrcModel
import com.prirarix.est.deskkit.mvp.base.EstDesktopBaseMainSubP
import com.prirarix.est.deskkit.widget.desktop.EstMouseLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EstRenderMouseSubP(
    private val layoutMouse: EstMouseLayout,
    val mainP: EstDeskPresenter
) :
    EstDesktopBaseMainSubP(mainP) {

    private val mIvMouse by lazy {
        layoutMouse.mIvMouse
    }
    val bgMouseDecorator by lazy {
        InputBgMouseDecorator(
            layoutMouse
        )
    }
    /**
     * Evaluated once, on first access, from callBack's scale callback, so callBack must be set
     * before the first set-size event. The instance fetched then is kept even if callBack is
     * replaced later.
     */
    private val canvasScale by lazy {
        callBack!!.getScaleCallBack()!!
    }
    var controllerView: View? = null
    private var isDebug = false

    /**
     * 内部鼠标Position
     */
    val remotePointer = RemoteSpicePointer()

    /**
     * The setter passes the callback to remotePointer before storing it, so both use the same
     * callback. Assign it before postInitViewListener, because initEtListener and
     * initInputMouseManager do nothing while it is null.
     */
    public var callBack: EstMouseCallBack? = null
        set(value) {
            remotePointer.setMouseCallBack(value)
            field = value
        }


    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        EstLogger.d(TAG, "onCreate")
        // Registration is what lets the @Subscribe handlers below receive events; onDestroy undoes
        // it, so create and destroy must be paired.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        EventBus.getDefault().unregister(this)
        EstLogger.d(TAG, "onDestroy")
    }

    private fun setMouseLayoutScale() {
        // The scale is written only when it differs from the model's value, so repeated events
        // leave an unchanged layout alone.
        if (layoutMouse.canvasScale != mainP.model.canvasScale) {
            layoutMouse.canvasScale = mainP.model.canvasScale
        }
    }

    /**
     * Priority 99 makes this handler receive resolution changes ahead of lower-priority
     * subscribers in the same delivery.
     */
    @Subscribe(priority = 99, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(estSettingChangeEvent: EstSpiceResolutionChangeEvent) {
        setMouseLayoutScale()
        reallocateDrawable(estSettingChangeEvent.width, estSettingChangeEvent.height)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onMessageEvent(event: EstSpiceMouseReDrawEvent) {
        EstLogger.d(TAG, "onMessageEvent mouseReDrawEvent")
        setMouseLayoutScale()
        // The repaint happens before the type check, so it runs even when the event has no type. A
        // null type leaves mouseType and the pointer's visibility as they were.
        layoutMouse.reDrawRemotePointer(remotePointer.point)
        val type = event.type
        if (type != null) {
            layoutMouse.mouseType = type
            if (type == EstDeskGestureType.EstDeskGestureTypeMouse) {
                layoutMouse.showMouse()
            } else {
                layoutMouse.hideMouse()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onMessageEvent(positionEvent: EstSpiceMouseSetSizeEvent) {
        setMouseLayoutScale()
        updateMouseSize(
            positionEvent.w, positionEvent.h, positionEvent.hotX, positionEvent
                .hotY
        )
        // This shows whatever bitmap the cursor state holds after updateMouseSize. If that method
        // returned early or threw, the previous bitmap is shown again.
        val cursor = EstMouseSrcModel.cursorState
        mIvMouse?.setImageBitmap(cursor.getCursorBitmap())
    }

    /**
     * 重置Mouse
     */
    private fun reallocateDrawable(width: Int, height: Int) {
        // The reset is wrapped so that a failure there still lets setMouse below redraw the
        // cursor.
        try {
            EstLogger.d(
                TAG,
                "reallocateDrawable width $width" + "height $height",
                true
            )
            remotePointer?.resetRemoteSpicePointerPosition()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        setMouse(width, height)
    }

    /**
     * 初始化鼠标
     */
    private fun setMouse(width: Int, height: Int) {
        val cursor = EstMouseSrcModel.cursorState
        EstLogger.d(TAG, "[setMouse] mouse width $width height $height", true)
        try {
            // Only a cached bitmap is placed: its position comes from remotePointer.point, its
            // size from the bitmap's own dimensions, and its hotspot from the cursor state. With
            // no bitmap, the call only logs.
            if (null != cursor.getCursorBitmap()) {
                EstLogger.i(TAG, "setMouse cursor.getCursorBitmap()!=null")
                val noUseBitmap = cursor.getCursorBitmap()
                val w = noUseBitmap.width
                val h = noUseBitmap.height
                EstLogger.d(TAG, "initializeSoftCursor w $w h $h", true)
                val point = remotePointer.point
                layoutMouse.setCursorRect(
                    point.x,
                    point.y,
                    w.toFloat(),
                    h.toFloat(),
                    cursor.getCursorHotX(),
                    cursor.getCursorHotY()
                )
                mIvMouse?.setImageBitmap(noUseBitmap)
                // clean() runs only after the bitmap has been handed to the image view.
                cursor.clean()
            } else {
                EstLogger.i(TAG, "setMouse cursor.getCursorBitmap()==null")
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 更新鼠标
     */
    private fun updateMouseSize(inWidth: Int, inHeight: Int, hotX: Int, hotY: Int) {
        try {
            // A missing point ends the update before any bitmap work.
            val point = remotePointer?.point ?: return
            val cursor = EstMouseSrcModel.cursorState;
            if (mIvMouse != null) {
                // The hotspot is scaled to canvas coordinates and truncated. For example, hotX 5
                // with scale X 1.5 gives 7.5, which becomes 7.
                val scaleHotX = (hotX * 1.0 * canvasScale.getCanvasScaleX()).toInt()
                val scaleHotY = (hotY * 1.0 * canvasScale.getCanvasScaleY()).toInt()


                // The view size is compared with the incoming cursor size times the pointer scale:
                // if it matches, the existing bitmap is refilled; if not, a new bitmap is made and
                // the view is resized.
                if (mIvMouse?.width == (inWidth * canvasScale.getPointerWidthScaleV()).toInt()
                    && mIvMouse?.height == (inHeight * canvasScale.getPointerHeightScaleV()).toInt()
                ) {
                    // same size: reuse the current bitmap unless the native update fails
                    var bitmap = cursor.getCursorBitmap()
                    // A return of -1 is taken as a failed refill of the current bitmap. A fresh
                    // ARGB_8888 bitmap of the incoming size is then allocated and filled, and the
                    // result of that second call is not checked.
                    if (EstSpiceProxy.updateCursor(bitmap, inWidth, inHeight) == -1) {
                        bitmap = Bitmap.createBitmap(inWidth, inHeight, Bitmap.Config.ARGB_8888);
                        EstSpiceProxy.updateCursor(bitmap, inWidth, inHeight);
                    }
                    cursor.setCursorBitmap(bitmap);
                    // The rect gets the unscaled width and height but the scaled hotspot.
                    layoutMouse.setCursorRect(point.x, point.y, inWidth.toFloat(), inHeight.toFloat(), scaleHotX, scaleHotY);
                    // The pointer receives the unscaled hotspot together with all four scale
                    // factors, so it can do its own mapping.
                    cursor.setCursorPointer(
                        bitmap,
                        hotX.toFloat(),
                        hotY.toFloat(),
                        canvasScale.getCanvasScaleX(),
                        canvasScale.getCanvasScaleY(),
                        canvasScale.getCanvasWidthScale(),
                        canvasScale.getCanvasHeightScale()
                    )
                } else {
                    // This branch runs when the view size differs from size times pointer scale.
                    // For example, an incoming width of 32 with pointer scale 1.5 expects 48; a
                    // 40-pixel-wide view lands here.
                    val bitmap: Bitmap =
                        Bitmap.createBitmap(inWidth, inHeight, Bitmap.Config.ARGB_8888);
                    EstSpiceProxy.updateCursor(bitmap, inWidth, inHeight);
                    // The old cursor is destroyed before the new bitmap is stored, so the state
                    // holds only the new one.
                    cursor.destory()
                    cursor.setCursorBitmap(bitmap);
                    // The resize uses the same size-times-pointer-scale rule as the comparison
                    // above, so the next event of the same size takes the reuse branch.
                    setMouseSize(inWidth, inHeight)
                    layoutMouse.setCursorRect(point.x, point.y, inWidth.toFloat(), inHeight.toFloat(), scaleHotX, scaleHotY);
                    cursor.setCursorPointer(
                        bitmap,
                        hotX.toFloat(),
                        hotY.toFloat(),
                        canvasScale.getCanvasScaleX(),
                        canvasScale.getCanvasScaleY(),
                        canvasScale.getCanvasWidthScale(),
                        canvasScale.getCanvasHeightScale()
                    )
                }
            } else {
                // Without an image view, the icon bitmap is requested with false first, and then
                // with true only if updateCursor reports -1.
                var tmp =
                    cursor.getPointerIconBitmap(
                        inWidth,
                        inHeight,
                        false
                    )
                if (EstSpiceProxy.updateCursor(tmp, inWidth, inHeight) == -1) {
                    tmp =
                        cursor.getPointerIconBitmap(
                            inWidth,
                            inHeight,
                            true
                        )
                    EstSpiceProxy.updateCursor(tmp, inWidth, inHeight)
                }
                cursor.setCursorPointer(
                    tmp,
                    hotX.toFloat(),
                    hotY.toFloat(),
                    canvasScale.getCanvasScaleX(),
                    canvasScale.getCanvasScaleY(),
                    canvasScale.getCanvasWidthScale(),
                    canvasScale.getCanvasHeightScale()
                );
            }
            updateCursorIcon()
            // The pointer is repainted at the current point after any of the three branches.
            layoutMouse.reDrawRemotePointer(remotePointer.point)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }


    /**
     * 更新鼠标大小
     */
    private fun setMouseSize(width: Int, height: Int) {
        mIvMouse?.apply {
            val params = layoutParams as FrameLayout.LayoutParams
            // For example, width 32 with pointer scale 1.5 gives 48. The layout params are changed
            // in place.
            params.width = (width * canvasScale.getPointerWidthScaleV()).toInt()
            params.height = (height * canvasScale.getPointerHeightScaleV()).toInt()
        }
    }

    fun movePointerToOrigin() {
        // The pointer is moved to 0,0 through remotePointer.
        remotePointer?.movePointer(0, 0)
    }

    fun postInitViewListener(controllerView: View, et: AppCompatEditText) {
        // The edit-text listener is set first, then the controller view is stored and given
        // capture.
        initEtListener(et)
        initInputMouseManager(controllerView)
    }

    fun clearMouseCaptured(controllerView: View, et: AppCompatEditText) {
        // Pointer capture APIs exist only from Android O, so below that level nothing is cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            EstLogger.d(TAG, "clearMouseCaptured")
            et.setOnCapturedPointerListener(null)
            et.releasePointerCapture()
            controllerView.setOnCapturedPointerListener(null)
            controllerView.releasePointerCapture()
        }
    }

    private fun initInputMouseManager(controllerView: View) {
        // The stored view is used later by the focus and capture handlers.
        this.controllerView = controllerView
        callBack?.apply {
            reInitListener(this.onGetCapturedPointerListener())
        }
    }

    private fun reInitListener(onCapturedPointerListener: View.OnCapturedPointerListener?) {
        controllerView?.apply {
            // The layer-type reset is posted, so it runs after the current message on the view's
            // thread.
            post {
                this@EstRenderMouseSubP.controllerView?.setLayerType(View.LAYER_TYPE_NONE, null)
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The view is made focusable with no highlight, because capture is requested on a
                // focused view.
                controllerView?.isFocusable = true
                controllerView?.setDefaultFocusHighlightEnabled(false)
                controllerView?.setOnCapturedPointerListener(onCapturedPointerListener)
                // requestPointerCapture only takes effect when the view's window has focus, so the
                // request is posted instead of made at once.
                controllerView?.post {
                    this@EstRenderMouseSubP.controllerView!!.requestPointerCapture()
                }
            }
        }
    }


    private fun initEtListener(et: AppCompatEditText) {
        // Without a callback there is no listener to attach.
        callBack ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            et.setOnCapturedPointerListener(callBack!!.onGetEditTextCapturedPointerListener())
        }
    }

    fun onPointerCaptureChanged(hasCapture: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            EstLogger.d(TAG, "onPointerCaptureChanged hasCapture $hasCapture")

            // This method only logs the capture state; it changes nothing.
            if (controllerView == null) {
                EstLogger.d(TAG, "onPointerCaptureChanged controllerView == null")
                return
            }

            if (controllerView?.hasPointerCapture() == true) {
                EstLogger.d(TAG, "onPointerCaptureChanged controllerView hasPointerCapture")
            } else {
                EstLogger.d(
                    TAG,
                    "onPointerCaptureChanged controllerView dont hasPointerCapture "
                )
            }
        }
    }

    fun onWindowFocusChanged(hasFocus: Boolean) {
        EstLogger.d(TAG, "onWindowFocusChanged $hasFocus")
        if (hasFocus) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (controllerView == null) {
                    EstLogger.d(TAG, "onWindowFocusChanged controllerView == null")
                    return
                }

                // Capture is requested again only while the session is connected; otherwise focus
                // gain is ignored.
                if (mainP.sessionP.state != EstDeskSessionState.CONNECTED) {
                    EstLogger.d(
                        TAG,
                        "onWindowFocusChanged state != EstDeskSessionState.CONNECTED state=${mainP.sessionP.state}"
                    )
                    return
                }

                controllerView?.apply {
                    // After a 500 ms delay, the view's layer is reset and capture is requested.
                    // Focus is requested only if capture was actually obtained.
                    postDelayed({
                        this@EstRenderMouseSubP.controllerView?.setLayerType(View.LAYER_TYPE_NONE, null)
                        this@EstRenderMouseSubP.controllerView?.requestPointerCapture()
                        if (this@EstRenderMouseSubP.controllerView?.hasPointerCapture() == true) {
                            this@EstRenderMouseSubP.controllerView?.requestFocus()
                            EstLogger.d(TAG, "controllerView hasPointerCapture")
                        } else {
                            EstLogger.d(
                                TAG,
                                "controllerView dont hasPointerCapture "
                            )
                        }
                    }, 500)
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // When focus is lost, capture is released so the system pointer returns.
                controllerView?.releasePointerCapture()
            }
        }
    }

    fun dispatchCapturedPointerEvent(event: MotionEvent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Captured events are forwarded to the controller view's capture listener, from
            // Android O up.
            controllerView?.dispatchCapturedPointerEvent(event)
        }
    }

    private fun updateCursorIcon() {
    }

    fun onCursorHide(isHide: Boolean) {
        // Hiding is handled entirely by the layout.
        layoutMouse.onCursorHide(isHide)
    }


}

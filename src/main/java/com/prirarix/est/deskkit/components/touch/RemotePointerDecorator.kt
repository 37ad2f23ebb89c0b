/*
 * Wraps another RemotePointer, forwards each pointer call it overrides to that pointer unchanged,
 * and adds helpers that turn Android MotionEvents into those calls. Subclasses supply the
 * coordinate mapping through six abstract getters, and each helper picks one pair: getTx/getTy,
 * getPointX/getPointY or getVirtualX/getVirtualY. The helpers call the overridable forwarding
 * methods rather than the wrapped pointer, so a subclass that overrides, say, leftButtonDown
 * changes the helpers as well. The only state held here is the last button mask seen by
 * handleButtonStateChange. The tap and long-press helpers block the calling thread with short
 * sleeps between steps.
 */
package com.prirarix.est.deskkit.components.touch

import android.graphics.Point
import android.os.SystemClock
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import com.prirarix.est.deskkit.components.mouse.EstMouseCallBack
import com.prirarix.est.deskkit.components.mouse.RemotePointer

abstract class RemotePointerDecorator(val pointer: RemotePointer) : RemotePointer {
    val TAG = "RemoteSpicePointerDecorator"

    /**
     * The point and callback accessors read and write the wrapped pointer's properties, so this
     * state lives in the wrapped pointer, not in the decorator.
     */
    override fun getPoint(): Point? = pointer.point

    override fun setPoint(p: Point?) {
        pointer.point = p
    }

    override fun getMouseCallBack(): EstMouseCallBack? = pointer.mouseCallBack

    override fun setMouseCallBack(callBack: EstMouseCallBack?) {
        pointer.mouseCallBack = callBack
    }

    override fun resetRemoteSpicePointerPosition() = pointer.resetRemoteSpicePointerPosition()

    /**
     * Last button mask applied by handleButtonStateChange, starting at 0 with no buttons held; it
     * is written only there, so presses sent by other helpers do not update it.
     */
    private var buttonMaskState = 0

    /**
     * 鼠标右键
     */
    override fun rightButtonDown(x: Int, y: Int, metaState: Int) {
        pointer.rightButtonDown(x, y, metaState)
    }

    override fun rightReleaseButton(x: Int, y: Int, metaState: Int) {
        pointer.rightReleaseButton(x, y, metaState)
    }

    /**
     *  鼠标左键
     */
    override fun leftButtonDown(x: Int, y: Int, metaState: Int) {
        pointer.leftButtonDown(x, y, metaState)
    }

    override fun leftReleaseButton(x: Int, y: Int, metaState: Int) {
        pointer.leftReleaseButton(x, y, metaState)
    }

    /**
     *  鼠标中键
     */
    override fun middleButtonDown(x: Int, y: Int, metaState: Int) {
        pointer.middleButtonDown(x, y, metaState)
    }

    override fun middleReleaseButton(x: Int, y: Int, metaState: Int) {
        pointer.middleReleaseButton(x, y, metaState)
    }

    override fun mouseButtonDown(x: Int, y: Int, metaState: Int) {
        pointer.mouseButtonDown(x, y, metaState)
    }

    override fun mouseMoveButtonSame(x: Int, y: Int, metaState: Int) {
        pointer.mouseMoveButtonSame(x, y, metaState)
    }

    /**
     * 鼠标鼠标抬起
     */
    override fun mouseButtonUp(x: Int, y: Int, metaState: Int) {
        pointer.mouseButtonUp(x, y, metaState)
    }

    /**
     * 相对移动但没有按键按下
     */
    override fun moveMouseButtonUp(x: Int, y: Int, metaState: Int) {
        pointer.moveMouseButtonUp(x, y, metaState)
    }

    /**
     * 相对移动，有按键按下
     */
    override fun moveMouseButtonDown(x: Int, y: Int, metaState: Int) {
        pointer.moveMouseButtonDown(x, y, metaState);
    }

    override fun moveHwPointer(x: Int, y: Int, is2Spice: Boolean) {
        pointer.moveHwPointer(x, y, is2Spice)
    }

    override fun releaseButton(x: Int, y: Int, metaState: Int) {
        pointer.releaseButton(x, y, metaState)
    }

    override fun movePointer(x: Int, y: Int) {
        pointer.movePointer(x, y)
    }

    override fun scrollDown(x: Int, y: Int, metaState: Int) {
        pointer.scrollDown(x, y, metaState)
    }

    override fun scrollUp(x: Int, y: Int, metaState: Int) {
        pointer.scrollUp(x, y, metaState)
    }

    override fun scrollLeft(x: Int, y: Int, metaState: Int) {
        pointer.scrollLeft(x, y, metaState)
    }

    override fun scrollRight(x: Int, y: Int, metaState: Int) {
        pointer.scrollRight(x, y, metaState)
    }

    override fun dragStart(x: Int, y: Int, metaState: Int) {
        pointer.dragStart(x, y, metaState)
    }

    override fun hardwareButtonsAsMouseEvents(
        keyCode: Int,
        combinedMetastate: Int,
        evt: KeyEvent?
    ): Boolean {
        return pointer.hardwareButtonsAsMouseEvents(keyCode, combinedMetastate, evt)
    }

    /**
     * Handles only the vertical wheel axis: a negative AXIS_VSCROLL sends scrollDown and zero or
     * positive sends scrollUp, so an event with no vertical motion still sends one scroll up.
     */
    open fun pointerScroll(event: MotionEvent): Boolean {
        val pointX = getTx(event)
        val pointY = getTy(event)

        val vScroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL)
        if (vScroll < 0) {
            scrollDown(pointX, pointY, event.metaState)
        } else {
            scrollUp(pointX, pointY, event.metaState)
        }
        return true
    }

    /**
     * The buttonState argument is passed in the metaState slot of the down or up call instead of
     * the event's metaState, and the caller chooses press or release.
     */
    open fun pointerEvent(e: MotionEvent?, buttonState: Int, isDown: Boolean): Boolean {
        val pointX = getTx(e)
        val pointY = getTy(e)

        if (isDown) {
            mouseButtonDown(pointX, pointY, buttonState)
        } else {
            mouseButtonUp(pointX, pointY, buttonState)
        }

        return true
    }

    /**
     * 虚拟版滚动
     */
    fun sendVirMouseScrollEvents(indexBean: InputScrollIndexBean, e: MotionEvent) {
        // Uses the subclass's virtual cursor position rather than the event's coordinates; only
        // the event's metaState is taken.
        val stepX = getVirtualX()
        val stepY = getVirtualY()
        val metaState: Int = e.metaState
        var i = 0
        // Runs min(swipeSpeed, maxSwipeSpeed) steps; for example, swipeSpeed 5 with maxSwipeSpeed
        // 3 sends 3 steps. Only the first set flag is used, in the order down, up, right, left.
        // With no flag set the loop still runs but sends nothing. Each scroll is followed by a
        // buttonless move at the same spot.
        while (i < indexBean.swipeSpeed && i < indexBean.maxSwipeSpeed) {
            if (indexBean.scrollDown) {
                scrollDown(stepX, stepY, metaState)
                moveMouseButtonUp(stepX, stepY, metaState)
            } else if (indexBean.scrollUp) {
                scrollUp(stepX, stepY, metaState)
                moveMouseButtonUp(stepX, stepY, metaState)
            } else if (indexBean.scrollRight) {
                scrollRight(stepX, stepY, metaState)
                moveMouseButtonUp(stepX, stepY, metaState)
            } else if (indexBean.scrollLeft) {
                scrollLeft(stepX, stepY, metaState)
                moveMouseButtonUp(stepX, stepY, metaState)
            }
            i++
        }
    }

    fun sendScrollEvents(indexBean: InputScrollIndexBean, e: MotionEvent) {
        // Same loop as sendVirMouseScrollEvents, but placed at the event's point mapped through
        // getPointX/getPointY.
        val stepX = getPointX(e)
        val stepY = getPointY(e)
        val metaState: Int = e.metaState
        var i = 0
        while (i < indexBean.swipeSpeed && i < indexBean.maxSwipeSpeed) {
            if (indexBean.scrollDown) {
                scrollDown(stepX, stepY, metaState)
                moveMouseButtonUp(stepX, stepY, metaState)
            } else if (indexBean.scrollUp) {
                scrollUp(stepX, stepY, metaState)
                moveMouseButtonUp(stepX, stepY, metaState)
            } else if (indexBean.scrollRight) {
                scrollRight(stepX, stepY, metaState)
                moveMouseButtonUp(stepX, stepY, metaState)
            } else if (indexBean.scrollLeft) {
                scrollLeft(stepX, stepY, metaState)
                moveMouseButtonUp(stepX, stepY, metaState)
            }
            i++
        }
    }

    open fun releaseButton(e: MotionEvent) {
        val pointX = getTx(e)
        val pointY = getTy(e)

        releaseButton(pointX, pointY, e.metaState)
    }

    open fun movePointer(e: MotionEvent?) {
        val pointX = getTx(e)
        val pointY = getTy(e)

        movePointer(pointX, pointY)
    }

    open fun actionHoverMove(event: MotionEvent) {
        val pointX = getPointX(event)
        val pointY = getPointY(event)

        // Only a mask holding exactly one of these buttons matches. A combination such as
        // PRIMARY|SECONDARY (3) falls to the else branch and is sent as a buttonless move. A held
        // button sends another down on every hover event.
        when (event.buttonState) {
            MotionEvent.BUTTON_PRIMARY -> {
                leftButtonDown(pointX, pointY, event.metaState)
            }

            MotionEvent.BUTTON_TERTIARY -> {
                middleButtonDown(pointX, pointY, event.metaState)
            }

            MotionEvent.BUTTON_SECONDARY -> {
                rightButtonDown(pointX, pointY, event.metaState)
            }

            else -> {
                moveMouseButtonUp(pointX, pointY, event.metaState)
            }
        }
    }

    /**
     * 长按
     */
    open fun longClick(e: MotionEvent) {
        // A long press becomes a right click: a move to the point, a right down, then a release,
        // with two 50 ms sleeps that block the caller for about 100 ms.
        val metaState = e.metaState
        val x = getTx(e)
        val y = getTy(e)
        moveMouseButtonUp(x, y, metaState)
        SystemClock.sleep(50L)
        rightButtonDown(x, y, metaState)
        SystemClock.sleep(50L)
        releaseButton(x, y, metaState)
    }

    /**
     * 双击
     */
    open fun onDoubleTap(e: MotionEvent): Boolean {
        // Events that are not from a touch source are reported as handled without sending any
        // click.
        if (!isSourceTypeTouch(e)) {
            return true
        }
        val x = getTx(e)
        val y = getTy(e)
        val metaState = e.metaState
        // Two left down and release pairs separated by 50 ms sleeps, which block for about 150 ms
        // in all.
        leftButtonDown(x, y, metaState)
        SystemClock.sleep(50L)
        releaseButton(x, y, metaState)
        SystemClock.sleep(50L)
        leftButtonDown(x, y, metaState)
        SystemClock.sleep(50L)
        releaseButton(x, y, metaState)
        return true
    }

    /**
     * 单击
     */
     open fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        if (!isSourceTypeTouch(e)) {
            return true
        }
        val metaState = e.metaState
        val x = getTx(e)
        val y = getTy(e)
        // Moves to the point first so the click lands there, then sends a left down and a release,
        // blocking for about 100 ms.
        moveMouseButtonUp(x, y, metaState)
        SystemClock.sleep(50L)
        leftButtonDown(x, y, metaState)
        SystemClock.sleep(50L)
        releaseButton(x, y, metaState)

        return true
    }

    /**
     * 判断这个事件是不是来自touched设备
     */
    open fun isSourceTypeTouch(event: MotionEvent) : Boolean {
        // try to retrieve the device that originated the event
        try {
            // An unknown device or a failed lookup counts as touch. In the test below,
            // SOURCE_TOUCHSCREEN (0x1002) and SOURCE_MOUSE (0x2002) share the pointer class bit
            // 0x2, and masking with SOURCE_MOUSE.inv() removes that bit. A mouse (0x2002)
            // therefore gives 0 and is not touch, while a touchscreen (0x1002) leaves 0x1000 and
            // is touch.
            val device = InputDevice.getDevice(event.deviceId)
                ?: // no device description available, treat it as touch
                return true
            // report touch if the device supports a touchscreen interface
            if (device.sources and InputDevice.SOURCE_TOUCHSCREEN and InputDevice.SOURCE_MOUSE.inv() != 0) {
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return true
        }
        // A known device without the touchscreen-specific source bit is not touch.
        return false
    }

    /**
     * 根据按键状态的变化发送按下、抬起或移动事件
     */
    open fun handleButtonStateChange(event: MotionEvent) {
        val pointX = getPointX(event)
        val pointY = getPointY(event)
        val buttonState: Int = event.buttonState
        val metaState: Int = event.metaState
        // A changed mask releases the cleared bits and sends a down for newly set bits. For example,
        // going from 0 to PRIMARY|SECONDARY (3) sends both left and right down. An equal mask is a
        // move.
        if (buttonMaskState != buttonState) {
            // Releases are sent before presses, so a change from left to right (mask 1 to 2) sends
            // a left release and then a right down.
            if ((buttonMaskState and MotionEvent.BUTTON_PRIMARY) != 0 && (buttonState and MotionEvent.BUTTON_PRIMARY) == 0) {
                leftReleaseButton(pointX, pointY, metaState)
            }
            if ((buttonMaskState and MotionEvent.BUTTON_SECONDARY) != 0 && (buttonState and MotionEvent.BUTTON_SECONDARY) == 0) {
                rightReleaseButton(pointX, pointY, metaState)
            }
            if ((buttonMaskState and MotionEvent.BUTTON_TERTIARY) != 0 && (buttonState and MotionEvent.BUTTON_TERTIARY) == 0) {
                middleReleaseButton(pointX, pointY, metaState)
            }
            if ((buttonState and MotionEvent.BUTTON_PRIMARY) != 0 && (buttonMaskState and MotionEvent.BUTTON_PRIMARY) == 0) {
                leftButtonDown(pointX, pointY, metaState)
            }
            if ((buttonState and MotionEvent.BUTTON_SECONDARY) != 0 && (buttonMaskState and MotionEvent.BUTTON_SECONDARY) == 0) {
                rightButtonDown(pointX, pointY, metaState)
            }
            if ((buttonState and MotionEvent.BUTTON_TERTIARY) != 0 && (buttonMaskState and MotionEvent.BUTTON_TERTIARY) == 0) {
                middleButtonDown(pointX, pointY, metaState)
            }
            // The whole mask is stored, so a change only in other bits, such as BUTTON_BACK, sends
            // no event and is still not treated as a move.
            buttonMaskState = buttonState
        } else {
            // 移动
            mouseMoveButtonSame(pointX, pointY, metaState)
        }
    }

    /**
     * Maps a non-null event to remote coordinates for hover, button-state tracking and batched
     * scrolling.
     */
    abstract fun getPointX(event: MotionEvent): Int

    abstract fun getPointY(event: MotionEvent): Int

    /**
     * getTx/getTy accept a null event, because pointerEvent and movePointer pass nullable events
     * straight through.
     */
    abstract fun getTx(event: MotionEvent?): Int

    abstract fun getTy(event: MotionEvent?): Int

    /**
     * Takes no event and gives the position used by sendVirMouseScrollEvents.
     */
    abstract fun getVirtualX(): Int

    abstract fun getVirtualY(): Int
}

/*
 * Turns touches on the local screen into touchpad-style control of a remote pointer. A single
 * finger moves a virtual pointer at 1.8x the finger's movement, clamped to the canvas size. A long
 * press followed by movement becomes a left-button drag. Two fingers become zoom or scroll, and
 * mouse-source events and wheel scrolls are passed on. Each event goes first to
 * inputFingerManager, then through the switch in onTouchEvent, then to the GestureDetector, whose
 * tap, long-press and scroll callbacks land on this same object. Mode and positions live in the
 * InputHandlerState from params, which is shared with mouseDecorator and can hold a position from
 * earlier use.
 */
package com.prirarix.est.deskkit.components.touch;

import android.graphics.Point;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.bradetro.frame.utils.log.EstLogger;
import com.prirarix.est.deskkit.components.communication.consts.EstMouseAction;
import com.prirarix.est.deskkit.components.communication.consts.EstMouseFeedbackType;
import com.prirarix.est.deskkit.components.communication.event.EstDeskMouseEvent;
import com.prirarix.est.deskkit.components.communication.event.EstDeskMouseInfo;
import com.prirarix.est.deskkit.components.mouse.RemotePointer;
import com.prirarix.est.deskkit.components.scale.OnCanvasScaleListener;

public class InputHandlerMobileLocalMouse extends GestureDetector.SimpleOnGestureListener implements SuperInputEventHandler {
    public static final String TAG = "InputHandlerMobileLocalMouse";
    /**
     * Gives the canvas size used to centre and clamp the virtual pointer, the image matrix copied
     * on touch-down, and the touch mode switched on lift.
     */
    protected InputBgImageInterface canvas;// off the top bar
    protected InputBgMouseInterface mouseCanvas;
    private RemotePointer remotePointer;
    /**
     * The same object is passed to mouseDecorator, so modes and positions written there and here
     * are seen by both.
     */
    private InputHandlerState state;
    private OnCanvasScaleListener scaleListener;
    private InputHandlerParams params;
    private GestureDetector gestureDetector;
    InputRemoteDecorator mouseDecorator;
    /**
     * Set by onLongPress from mouseDecorator.getTx/getTy; onDragMove uses them as the drag origin
     * and measures distance in the same units.
     */
    private int touchDownPosX = 0, touchDownPosY = 0;
    /**
     * Cleared on each long press so that button-down and dragStart go out once per drag, on the
     * first move far enough from the press point.
     */
    private boolean touchDownPosSend = false;
    /**
     * LONG_CLICK from a long press until the finger moves more than 5px from the touch-down point,
     * then DRAG; on lift it decides between a long click and a button release.
     */
    private InputDragEnum dragToLongClickTransitionMode = InputDragEnum.DRAG;

    public InputHandlerMobileLocalMouse(InputHandlerParams params) {
        this.params = params;
        remotePointer = params.remotePointer;
        canvas = params.canvas;
        mouseCanvas = params.mouseCanvas;
        state = params.state;
        mouseDecorator = new InputRemoteDecorator(remotePointer, this.state, params.canvasScale);
        gestureDetector = new GestureDetector(params.context, this);
        // A stored last position of -1 means there is none, so the pointer starts at the canvas
        // centre, e.g. 1920x1080 gives 960,540; otherwise it resumes where the last action was.
        Point size = canvas.getSize();
        if (state.lastActionX != -1) {
            state.newestVirtualX = state.lastActionX;
        } else {
            state.newestVirtualX = size.x / 2;
        }
        if (state.lastActionY != -1) {
            state.newestVirtualY = state.lastActionY;
        } else {
            state.newestVirtualY = size.y / 2;
        }
        setMousePosition();
    }

    @Override
    public void setScaleListener(OnCanvasScaleListener scaleListener) {
        this.scaleListener = scaleListener;
    }

    @Override
    public void resetMousePosition() {
        // Moves the virtual pointer back to the canvas centre, then redraws the remote pointer at
        // remotePointer's point.
        Point size = canvas.getSize();
        state.newestVirtualX = size.x / 2;
        state.newestVirtualY = size.y / 2;
        setMousePosition();
        mouseCanvas.reDrawRemotePointer(remotePointer.getPoint());//有一个缩放比例
    }

    private void setMousePosition() {
        mouseCanvas.setAbsXY(state.newestVirtualX, state.newestVirtualY);
    }

    /**
     * Field initializers run before the constructor body, but params and mouseDecorator are read
     * only when the callback fires, by which time both are set. Its isFilter result also
     * suppresses single-finger handling in ACTION_MOVE.
     */
    InputFingerManager inputFingerManager = new InputFingerManager(new SimpleInputGesture() {
        @Override
        public void on2TapConfirmed(MotionEvent event) {
            if (event == null) {
                EstLogger.e(TAG, "event = null");
                return;
            }
            if (params.enableDoubleTapConfirmed) {
                mouseDecorator.longClick(event);
            }
        }
    });


    @Override
    public boolean pointerMove(MotionEvent event) {
        // Passes true, where dispatchMouseEvent passes false for the same decorator call.
        return mouseDecorator.pointerMove(event.getX(), event.getY(), canvas, mouseCanvas, true);
    }

    @Override
    public boolean pointerEvent(MotionEvent event, int mode, boolean pressed) {
        return mouseDecorator.pointerEvent(event, mode, pressed);
    }

    @Override
    public boolean pointerScroll(MotionEvent event) {
        return mouseDecorator.pointerScroll(event);
    }

    /**
     * state.mode: 0 none, 1 touch start, 2 drag, 3 scale, 4 long drag, 5 scroll, 6 zoom (two fingers)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //第一步 判断是否多指
        inputFingerManager.onTouchEvent(event);
        boolean isTouchMode = mouseDecorator.isSourceTypeTouch(event);
        // ACTION_MASK strips the pointer index bits, so POINTER_DOWN and POINTER_UP match for any
        // finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_HOVER_MOVE://己方远方同方向移动
                mouseDecorator.actionHoverMove(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    // A second finger during an active drag in DRAG transition mode is ignored, so
                    // the drag carries on with its first finger.
                    if (state.mode == InputHandlerState.DRAG && dragToLongClickTransitionMode == InputDragEnum.DRAG) {
                    } else {
                        // Whether this is zoom or scroll is decided on the next move by
                        // isZoomOrScroll, using these starting finger positions.
                        state.mode = InputHandlerState.UNDEFINE_ZOOM_SCROLL;//双指
                        state.doubleFirstFingerX = event.getX(0);
                        state.doubleFirstFingerY = event.getY(0);
                        state.doubleSecondFingerX = event.getX(1);
                        state.doubleSecondFingerY = event.getY(1);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Ending a zoom commits mutativeScaleV as the new base scale. lastMode remembers a
                // zoom or scroll so that the remaining finger does not move the pointer.
                if (state.mode == InputHandlerState.ZOOM) {
                    state.currentScreenScaleV = state.mutativeScaleV;
                    state.lastMode = InputHandlerState.ZOOM;
                } else if (state.mode == InputHandlerState.SCROLL) {
                    state.lastMode = InputHandlerState.SCROLL;
                }
                // DRAG is kept so that lifting an extra finger does not end a drag that is still
                // pressed.
                if (state.mode != InputHandlerState.DRAG) {
                    state.mode = InputHandlerState.DEFAULT;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isTouchMode) {
                    state.isTouchMoving = false;
                    // Both branches reset the touch mode; only a non-panning lift goes on to
                    // finish a long click or a drag.
                    if (canvas.getTouchMode() == InputTouchStatus.MODE_TOUCH_TRANS) {
                        canvas.setTouchMode(InputTouchStatus.MODE_TOUCH_DEFAULT);
                    } else {
                        canvas.setTouchMode(InputTouchStatus.MODE_TOUCH_DEFAULT);
                        // Still LONG_CLICK in transition mode means the finger never moved more
                        // than 5px after the long press, so the lift counts as a long click and
                        // not as the end of a drag.
                        if ((state.mode == InputHandlerState.LONG_CLICK || state.mode == InputHandlerState.DRAG)
                                && dragToLongClickTransitionMode == InputDragEnum.LONG_CLICK) {
                            EstLogger.d(TAG, "[up] long click mode");
                            longClick(event);//是长摁，但是是点按时间，直接执行LONG_PRESS_DOWN/UP，运行回调
                        } else {
                            if (state.mode == InputHandlerState.DRAG) {
                                mouseDecorator.leftButtonRelease(event);
                            }
                        }
                    }
                    // Clearing lastMode here allows single-finger pointer moves again in the next
                    // gesture.
                    state.mode = InputHandlerState.DEFAULT;
                    state.lastMode = InputHandlerState.DEFAULT;
                } else {
                    // Non-touch sources such as a physical mouse are handled only by button-state
                    // changes, never by the gesture modes.
                    mouseDecorator.handleButtonStateChange(event);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                state.isTouchMoving = false;
                canvas.setTouchMode(InputTouchStatus.MODE_TOUCH_DEFAULT);
                // Releases the button so that a cancelled drag does not leave it pressed on the
                // remote side.
                if (state.mode == InputHandlerState.DRAG) {
                    mouseDecorator.leftButtonRelease(event);
                }
                state.mode = InputHandlerState.DEFAULT;
                state.lastMode = InputHandlerState.DEFAULT;
                break;
            case MotionEvent.ACTION_DOWN:
                if (isTouchMode) {
                    state.mode = InputHandlerState.CLICK;//单指
                    state.newestActionDownX = event.getX();
                    state.newestActionDownY = event.getY();
                    state.hasSettingChanged = false;
                    mouseDecorator.recordLastAction(event);
                    // Both matrices start from the canvas matrix. v[0] is its X scale, divided by
                    // the decorator's canvas scale, e.g. 2.0 / 1.0 gives 2.0 as the base for a
                    // later zoom.
                    state.currentMatrix.set(canvas.getImageMatrix());
                    state.mutativeMatrix.set(canvas.getImageMatrix());
                    float[] v = new float[9];
                    state.currentMatrix.getValues(v);
                    state.currentScreenScaleV = v[0] / mouseDecorator.getCanvasScaleX();
                    state.firstFingerPoint.set(event.getX(), event.getY());
                } else {
                    mouseDecorator.handleButtonStateChange(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isTouchMode) {
                    // Skips handling while inputFingerManager filters the event, and on the one
                    // move that isValidMove lets through as still inside the 15px click slop.
                    if ((state.mode == InputHandlerState.CLICK && isValidMove(event)) || inputFingerManager.isFilter()) {
                    } else {
                        // In translate touch mode moves pan the canvas instead of driving the
                        // pointer.
                        if (canvas.getTouchMode() == InputTouchStatus.MODE_TOUCH_TRANS) {
                            mouseDecorator.translate(event, canvas);
                        } else {
                            // The first move after onLongPress switches to DRAG but keeps the
                            // LONG_CLICK transition mode, so a lift before moving more than 5px is
                            // still a long click.
                            if (state.mode == InputHandlerState.LONG_CLICK) {
                                state.mode = InputHandlerState.DRAG;//只响应触发长摁那一次事件，后面保留DRAG值
                                EstLogger.d(TAG, "state.mode = DRAG");
                                setDragToLongClickTransitionMode(InputDragEnum.LONG_CLICK);
                            }
                            if (state.mode == InputHandlerState.DRAG) {
                                if (isValidDrag(event)) {
                                    setDragToLongClickTransitionMode(InputDragEnum.DRAG);
                                }
                                calculateNewVirtualXY(event);
                                onDragMove(event);
                            } else if (state.mode == InputHandlerState.UNDEFINE_ZOOM_SCROLL) {
                                // Stays undefined until isZoomOrScroll returns a mode, so no zoom
                                // or scroll happens on this move.
                                state.mode = mouseDecorator.isZoomOrScroll(event, canvas);
                            } else if (state.mode == InputHandlerState.ZOOM) {
                                mouseDecorator.scale(event, canvas, scaleListener);
                            } else if (event.getPointerCount() == 1) {
                                // After a zoom or scroll the remaining finger is ignored until all
                                // fingers lift and reset lastMode; repeated identical positions
                                // are also skipped.
                                if (state.mode != InputHandlerState.ZOOM && state.lastMode != InputHandlerState.ZOOM
                                        && state.mode != InputHandlerState.SCROLL && state.lastMode != InputHandlerState.SCROLL
                                        && !mouseDecorator.isSameToLastAction(event)) {
                                    calculateNewVirtualXY(event);
                                    mouseDecorator.movePointer(event);
                                }
                            } else if (state.mode == InputHandlerState.SCROLL && event.getPointerCount() == 2) {
                                mouseDecorator.sendVirMouseScrollEvents(event);
                            } else if (event.getPointerCount() >= 2) {
                                // Leaves the switch before recordLastAction, so the stored last
                                // position keeps its earlier value.
                                break;
                            }
                        }
                        mouseDecorator.recordLastAction(event);
                    }
                } else {
                    mouseDecorator.handleButtonStateChange(event);
                }
                break;
            case MotionEvent.ACTION_SCROLL:
                final float vscroll, hscroll;
                vscroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                hscroll = event.getAxisValue(MotionEvent.AXIS_HSCROLL);
                // Only one direction flag is set per event, with vertical taking priority over
                // horizontal.
                state.scrollIndex.scrollDown = state.scrollIndex.scrollUp = state.scrollIndex.scrollRight = state.scrollIndex.scrollLeft = false;
                if (vscroll < 0) {
                    // The speed is the magnitude truncated to int, e.g. vscroll -1.5 gives speed 1
                    // with scrollDown. A value below 1 in magnitude gives speed 0 but still sends.
                    // If both axes are 0, nothing is sent.
                    state.scrollIndex.swipeSpeed = (int) (vscroll * -1);
                    state.scrollIndex.scrollDown = true;
                    mouseDecorator.sendScrollEvents(event);
                } else if (vscroll > 0) {
                    state.scrollIndex.swipeSpeed = (int) vscroll;
                    state.scrollIndex.scrollUp = true;
                    mouseDecorator.sendScrollEvents(event);
                } else if (hscroll < 0) {
                    state.scrollIndex.swipeSpeed = (int) (hscroll * -1);
                    state.scrollIndex.scrollRight = true;
                    mouseDecorator.sendScrollEvents(event);
                } else if (hscroll > 0) {
                    state.scrollIndex.swipeSpeed = (int) hscroll;
                    state.scrollIndex.scrollLeft = true;
                    mouseDecorator.sendScrollEvents(event);
                }
                break;
        }
        // Pushes the working matrix to the canvas unless a settings change was flagged;
        // ACTION_DOWN clears that flag.
        if (!state.hasSettingChanged) {
            canvas.setImageMatrix(state.mutativeMatrix);
        }
        // Runs after the switch, so onLongPress and the tap callbacks see the state this event has
        // already set; after release() the detector is null and they stop.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    private void calculateNewVirtualXY(MotionEvent event) {
        Point size = canvas.getSize();
        float pointerSpeed = 1.8f;
        // Adds 1.8 times the finger's change since the stored last position. For example, 500 +
        // 1.8 * (110 - 100) gives 518, which is then clamped to [0, canvas width], and the same is
        // done for Y.
        state.newestVirtualX = state.newestVirtualX + pointerSpeed * (event.getX() - state.lastActionX);
        if (state.newestVirtualX < 0) {
            state.newestVirtualX = 0;
        } else if (state.newestVirtualX > size.x) {
            state.newestVirtualX = size.x;
        }
        state.newestVirtualY = state.newestVirtualY + pointerSpeed * (event.getY() - state.lastActionY);
        if (state.newestVirtualY < 0) {
            state.newestVirtualY = 0;
        } else if (state.newestVirtualY > size.y) {
            state.newestVirtualY = size.y;
        }
        setMousePosition();
        mouseCanvas.reDrawRemotePointer(remotePointer.getPoint());//有一个缩放比例
    }

    /**
     * true once, while the finger is still within 15px of the touch-down point
     *
     * @param event
     * @return
     */
    private boolean isValidMove(MotionEvent event) {
        // Once isTouchMoving is set, every later move is treated as real movement until lift or
        // cancel clears it. A first move outside the slop returns false without setting the flag,
        // so the check repeats on the next move.
        if (state.isTouchMoving)
            return false;
        float x = Math.abs(event.getX() - state.newestActionDownX);
        float y = Math.abs(event.getY() - state.newestActionDownY);
        boolean withinClickSlop = x <= 15 && y <= 15;
        if (withinClickSlop) {
            Log.d("leon", "----isValidMove------true");
            state.isTouchMoving = true;
        }
        return withinClickSlop;
    }

    /**
     * true when the finger has moved more than 5px from the touch-down point
     *
     * @param event
     * @return
     */
    private boolean isValidDrag(MotionEvent event) {
        // Measured in event coordinates from the touch-down point, while onDragMove measures its
        // thresholds in getTx/getTy values.
        float x = Math.abs(event.getX() - state.newestActionDownX);
        float y = Math.abs(event.getY() - state.newestActionDownY);
        return x > 5 || y > 5;
    }

    @Override
    public void longClick(MotionEvent event) {
        EstLogger.d(TAG, "mock longClick");
        // Reports LONG_PRESS_UP to the callback, if one is set, before the decorator performs the
        // click.
        if (remotePointer.getMouseCallBack() != null) {
            remotePointer.getMouseCallBack().onMouseFeedback(
                    new EstDeskMouseInfo(EstMouseFeedbackType.LONG_PRESS_UP, mouseDecorator.getTx(event), mouseDecorator.getTy(event), true));
        }
        mouseDecorator.longClick(event);
    }

    /**
     * Nothing is sent until the finger is more than 15 units from the long-press point in both
     * checks; between 5 and 15 the move only logs. The first move beyond that sends button-down
     * and dragStart at the press point, and every move beyond it sends a pressed move to the
     * current point.
     */
    public boolean onDragMove(MotionEvent e) {
        if (remotePointer != null) {
            int modifiers = e.getMetaState();
            int tx = mouseDecorator.getTx(e);
            int ty = mouseDecorator.getTy(e);
            // Extra fingers do not move the drag.
            if (e.getPointerCount() >= 2) {
                return true;
            }
            if (Math.abs(touchDownPosX - tx) > 5 || Math.abs(touchDownPosY - ty) > 5) {
                // still within 15px of the long-press point
                boolean nearLongPressPoint = Math.abs(touchDownPosX - tx) <= 15 && Math.abs(touchDownPosY - ty) <= 15;
                if (!touchDownPosSend && !nearLongPressPoint) {
                    Log.d("leon", "----onDragMove------true：" + touchDownPosY + " e=" + e);
                    touchDownPosSend = true;
                    remotePointer.leftButtonDown(touchDownPosX, touchDownPosY, modifiers);
                    // Blocks the calling thread for 50ms between the button-down and dragStart on
                    // the remote pointer.
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                    remotePointer.dragStart(touchDownPosX, touchDownPosY, modifiers);
                } else {
                    Log.d("leon", "----onDragMove------false：" + touchDownPosY + " e=" + e);
                }
                if (!nearLongPressPoint) {
                    remotePointer.moveMouseButtonDown(tx, ty, modifiers);
                }
            }
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    /**
     * 双击的时候
     *
     * @param e
     * @return
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        EstLogger.d(TAG, "onDoubleTap");
        return mouseDecorator.onDoubleTap(e);
    }

    /**
     * 单击确定的时候（提前延时计时到）
     *
     * @param e
     * @return
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        EstLogger.d(TAG, "onSingleTapConfirmed");
        return mouseDecorator.onSingleTapConfirmed(e);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // Only touch sources start a long-press drag; a long hold with a mouse button is left to
        // handleButtonStateChange.
        if (!mouseDecorator.isSourceTypeTouch(e)) {
            return;
        }
        touchDownPosX = mouseDecorator.getTx(e);
        touchDownPosY = mouseDecorator.getTy(e);
        touchDownPosSend = false;
        int tx = mouseDecorator.getTx(e);
        int ty = mouseDecorator.getTy(e);
        EstLogger.d(TAG, "Physics onLongPress  e.x=" + tx + " y=" + ty);
        // Both fields are set so that the next ACTION_MOVE turns this into a drag and a lift
        // without movement turns it into a long click.
        setDragToLongClickTransitionMode(InputDragEnum.LONG_CLICK);
        state.mode = InputHandlerState.LONG_CLICK;
        if (remotePointer.getMouseCallBack() != null) {
            remotePointer.getMouseCallBack().onMouseFeedback(
                    new EstDeskMouseInfo(EstMouseFeedbackType.LONG_PRESS_DOWN, tx, ty, true));
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return mouseDecorator.onScroll(e1, e2, distanceX, distanceY);
    }


    @Override
    public void release() {
        // Later events skip the gesture callbacks, because onTouchEvent checks the detector for
        // null.
        gestureDetector = null;
    }

    public void setDragToLongClickTransitionMode(InputDragEnum mode) {
        if (dragToLongClickTransitionMode != mode) {
            dragToLongClickTransitionMode = mode;
            EstLogger.d(TAG, "dragToLongClickTransitionMode = " + mode);
        }
    }

    @Override
    public void dispatchMouseEvent(EstDeskMouseEvent event) {
        // Coordinates are truncated to int for the button and scroll calls, while MOVE passes the
        // float values on unchanged.
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case DOWN:
            case UP:
                // Only LEFT and RIGHT produce button events; other button states are ignored.
                switch (event.getButtonState()) {
                    case LEFT:
                        if (event.getAction() == EstMouseAction.DOWN) {
                            remotePointer.leftButtonDown(x, y, 0);
                        }
                        if (event.getAction() == EstMouseAction.UP) {
                            remotePointer.leftReleaseButton(x, y, 0);
                        }
                        break;
                    case RIGHT:
                        if (event.getAction() == EstMouseAction.DOWN) {
                            remotePointer.rightButtonDown(x, y, 0);
                        }
                        if (event.getAction() == EstMouseAction.UP) {
                            remotePointer.rightReleaseButton(x, y, 0);
                        }
                        break;
                }
                break;
            case MOVE:
                mouseDecorator.pointerMove(event.getX(), event.getY(), canvas, mouseCanvas, false);
                break;
            case SCROLL_UP:
                // Each scroll step is followed by a move with the button up at the same point.
                remotePointer.scrollUp(x, y, 0);
                remotePointer.moveMouseButtonUp(x, y, 0);
                break;
            case SCROLL_DOWN:
                remotePointer.scrollDown(x, y, 0);
                remotePointer.moveMouseButtonUp(x, y, 0);
                break;
        }
    }

}

/*
 * Translates local button, scroll, move and hardware key input into SPICE pointer events sent
 * through EstSpiceProxy.sendPointerEvent, keeping the last remote position and button mask as
 * shared state. Each public event method first sets pointerMask and then funnels through the
 * private sendPointerEvent, which converts display coordinates to remote ones, clamps them and
 * sends only when the mask changed or the event is a move. Release and scroll methods clear
 * prevPointerMask so their event is not suppressed as a duplicate. setMouseCallBack must be called
 * before any event method, because sendPointerEvent reads the scale callback from it and most
 * methods report feedback to it.
 */
package com.prirarix.est.deskkit.components.mouse;

import android.graphics.Point;
import android.view.InputDevice;
import android.view.KeyEvent;

import com.bradetro.frame.utils.log.EstLogger;
import com.prirarix.est.deskkit.EstSpiceProxy;
import com.prirarix.est.deskkit.components.communication.consts.EstMouseFeedbackType;
import com.prirarix.est.deskkit.components.communication.event.EstDeskMouseInfo;
import com.prirarix.est.deskkit.components.scale.ScaleCallBack;
import com.prirarix.est.deskkit.event.EstSpiceMouseReDrawEvent;
import com.prirarix.est.deskkit.model.EstMouseSrcModel;

import org.greenrobot.eventbus.EventBus;

/**
 * spice鼠标事件转换
 */

public class RemoteSpicePointer implements RemotePointer {

    private static final String TAG = "RemoteSpicePointer";

    /**
     * Button codes placed in the low bits of the mask; MOVE is 0, so a plain move carries no
     * button.
     */
    public static final int SPICE_MOUSE_BUTTON_MOVE = 0;

    public static final int SPICE_MOUSE_BUTTON_LEFT = 1;

    public static final int SPICE_MOUSE_BUTTON_MIDDLE = 2;

    public static final int SPICE_MOUSE_BUTTON_RIGHT = 3;

    public static final int SPICE_MOUSE_BUTTON_UP = 4;

    public static final int SPICE_MOUSE_BUTTON_DOWN = 5;

    /**
     * Flag ORed onto a button code for a press; releases in this class send the bare code without
     * it.
     */
    public static final int POINTER_DOWN_MASK = 0x8000;

    /**
     * Mask of the last event actually sent; sendPointerEvent skips a non-move event whose mask
     * equals it.
     */
    private int prevPointerMask = 0;

    /**
     * Last remote coordinates after scaling and clamping, also used by the hardware-key path,
     * which sends without new coordinates.
     */
    private int pointerX;

    private int pointerY;

    /**
     * Mask for the next event, set by each public method just before sendPointerEvent.
     */
    private int pointerMask = 0;

    /**
     * Records whether the camera or back key mapped to the right button is currently held.
     */
    boolean isCameraButtonPressed = false;

    /**
     * Action code of the previous mouseButtonDown or mouseButtonUp; mouseButtonUp uses it to
     * choose which button is being released.
     */
    private int lastMetaState = 0;

    private EstMouseCallBack mouseCallBack;

    /**
     * Starts the pointer at the centre of the virtual screen; integer division rounds down, so a
     * width of 1367 gives x 683.
     */
    public RemoteSpicePointer() {
        Point p = EstSpiceProxy.getVirtual();
        pointerX = p.x / 2;
        pointerY = p.y / 2;
    }

    @Override
    public void setMouseCallBack(EstMouseCallBack mouseCallBack) {
        this.mouseCallBack = mouseCallBack;
    }

    /**
     * 获取鼠标事件回调接口
     *
     * @return mouseCallBack
     */
    @Override
    public EstMouseCallBack getMouseCallBack() {
        return mouseCallBack;
    }

    @Override
    public void setPoint(Point p) {
        // Only stores the position; no event is sent.
        this.pointerX = p.x;
        this.pointerY = p.y;
    }

    @Override
    public Point getPoint() {
        // Returns a new Point, so changing it does not move the stored pointer.
        return new Point(pointerX, pointerY);
    }

    @Override
    public Point resetRemoteSpicePointerPosition() {
        // Re-centres like the constructor without sending an event and returns a separate Point
        // holding the same values.
        Point p = EstSpiceProxy.getVirtual();
        pointerX = p.x / 2;
        pointerY = p.y / 2;
        return new Point(p.x / 2, p.y / 2);
    }

    /**
     * 移动鼠标
     *
     * @param pointerX x
     * @param pointerY y
     */
    @Override
    public void movePointer(int pointerX, int pointerY) {
        // Handled as a button-up move with metaState 0, so it is always sent and reported as MOVE
        // feedback.
        moveMouseButtonUp(pointerX, pointerY, 0);
    }

    /**
     * 移动光标
     *
     * @param pointerX x
     * @param pointerY y
     * @param isClickEvent 是否走点击事件
     */
    @Override
    public void moveHwPointer(int pointerX, int pointerY, boolean isClickEvent) {
        moveHwMouseButtonUp(pointerX, pointerY, 0, isClickEvent);
    }

    /**
     * Returns true for touchscreen input; an unknown device also counts as touch, and an exception
     * leaves the default true.
     */
    private boolean getIsTouchEvent(KeyEvent event) {
        boolean isTouchEvent = true;
        try {
            InputDevice inputDevice = InputDevice.getDevice(event.getDeviceId());
            if (inputDevice == null) {
                // 获取不到设备时按照触屏事件处理
                return true;
            }
            // Masking out the mouse bits keeps only the bits unique to the touchscreen source, so
            // a device reporting only a mouse source yields false.
            isTouchEvent = (inputDevice.getSources() & InputDevice.SOURCE_TOUCHSCREEN
                    & ~InputDevice.SOURCE_MOUSE) != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTouchEvent;
    }

    @Override
    public boolean hardwareButtonsAsMouseEvents(int keyCode, int metaState, KeyEvent event) {
        if (getIsTouchEvent(event)) {
            // 触屏设备的按键事件不处理
            return false;
        }

        // ACTION_MULTIPLE is counted as a press, like ACTION_DOWN.
        final boolean isDown = event.getAction() == KeyEvent.ACTION_DOWN
                || event.getAction() == KeyEvent.ACTION_MULTIPLE;

        if (isDown) {
            pointerMask = POINTER_DOWN_MASK;
        } else {
            pointerMask = 0;
        }

        // Camera, or back with scan code 0, acts as the right button; the event goes straight to
        // EstSpiceProxy at the stored position, skipping scaling and the duplicate check, and true
        // consumes the key. For any other key false is returned, but pointerMask keeps the value
        // set above.
        if (keyCode == KeyEvent.KEYCODE_CAMERA || (keyCode == KeyEvent.KEYCODE_BACK
                && event.getScanCode() == 0)) {
            this.isCameraButtonPressed = isDown;
            pointerMask |= RemoteSpicePointer.SPICE_MOUSE_BUTTON_RIGHT;
            EstSpiceProxy.sendPointerEvent(pointerX, pointerY, metaState, pointerMask);
            return true;
        }

        return false;
    }

    /**
     * 鼠标按下
     *
     * @param pointerX 鼠标x
     * @param pointerY 鼠标y
     * @param action   type
     */
    @Override
    public void mouseButtonDown(int pointerX, int pointerY, int action) {
        EstLogger.d(TAG, "mouseButtonDown action " + action + " x=" + pointerX + " y=" + pointerY);
        // Maps the action to a pressed button: 1 is left, 2 or 8 is right, 128 or 256 is middle,
        // and 9, 129, 136 and 137 all press right. Any other value leaves pointerMask unchanged.
        // For example, action 1 sets 0x8001, which is sent only if it differs from
        // prevPointerMask.
        if (action == 1) {
            this.pointerMask = POINTER_DOWN_MASK | RemoteSpicePointer.SPICE_MOUSE_BUTTON_LEFT;
        } else if (action == 8 || action == 2) {
            this.pointerMask = POINTER_DOWN_MASK | RemoteSpicePointer.SPICE_MOUSE_BUTTON_RIGHT;
        } else if (action == 128 || action == 256) {
            this.pointerMask = POINTER_DOWN_MASK | RemoteSpicePointer.SPICE_MOUSE_BUTTON_MIDDLE;
        } else {
            if (action == 9) {
                this.pointerMask = POINTER_DOWN_MASK | RemoteSpicePointer.SPICE_MOUSE_BUTTON_RIGHT;
            } else if (action == 129) {
                this.pointerMask = POINTER_DOWN_MASK | RemoteSpicePointer.SPICE_MOUSE_BUTTON_RIGHT;
            } else if (action == 136) {
                this.pointerMask = POINTER_DOWN_MASK | RemoteSpicePointer.SPICE_MOUSE_BUTTON_RIGHT;
            } else if (action == 137) {
                this.pointerMask = POINTER_DOWN_MASK | RemoteSpicePointer.SPICE_MOUSE_BUTTON_RIGHT;
            }
        }
        // The action is passed as metaState and stored in lastMetaState so the matching
        // mouseButtonUp can work out the button.
        sendPointerEvent(pointerX, pointerY, action, false);
        this.lastMetaState = action;
    }

    /**
     * 鼠标抬起
     *
     * @param pointerX 鼠标x
     * @param pointerY 鼠标y
     * @param action   type
     */
    @Override
    public void mouseButtonUp(int pointerX, int pointerY, int action) {
        EstLogger.d(TAG, "mouseButtonUp action " + action + " x=" + pointerX + " y=" + pointerY);
        // Action 0 releases the button chosen by the previous action, sending the bare code;
        // clearing prevPointerMask makes that release differ from it so it is sent.
        if (action == 0) {
            if (this.lastMetaState == 1) {
                this.pointerMask = RemoteSpicePointer.SPICE_MOUSE_BUTTON_LEFT;
            } else if (this.lastMetaState == 8 || this.lastMetaState == 2) {
                this.pointerMask = RemoteSpicePointer.SPICE_MOUSE_BUTTON_RIGHT;
            } else if (this.lastMetaState == 128 || this.lastMetaState == 256) {
                this.pointerMask = RemoteSpicePointer.SPICE_MOUSE_BUTTON_MIDDLE;
            } else if (this.lastMetaState == 9) {
                this.pointerMask = RemoteSpicePointer.SPICE_MOUSE_BUTTON_RIGHT;
            } else if (this.lastMetaState == 129) {
                this.pointerMask = RemoteSpicePointer.SPICE_MOUSE_BUTTON_RIGHT;
            } else if (this.lastMetaState == 136) {
                this.pointerMask = RemoteSpicePointer.SPICE_MOUSE_BUTTON_RIGHT;
            } else if (this.lastMetaState == 137) {
                this.pointerMask = RemoteSpicePointer.SPICE_MOUSE_BUTTON_RIGHT;
            }
            this.prevPointerMask = 0;
        } else if (this.lastMetaState == 9) {
            if (action == 1) {
                this.pointerMask = RemoteSpicePointer.SPICE_MOUSE_BUTTON_RIGHT;
            } else if (action == 8) {
                this.pointerMask = RemoteSpicePointer.SPICE_MOUSE_BUTTON_LEFT;
            }
        } else if (this.lastMetaState == 129) {
            if (action == 1) {
                this.pointerMask = RemoteSpicePointer.SPICE_MOUSE_BUTTON_MIDDLE;
            } else if (action == 128) {
                this.pointerMask = RemoteSpicePointer.SPICE_MOUSE_BUTTON_LEFT;
            }
        } else if (this.lastMetaState == 136) {
            if (action == 8) {
                this.pointerMask = RemoteSpicePointer.SPICE_MOUSE_BUTTON_MIDDLE;
            } else if (action == 128) {
                this.pointerMask = RemoteSpicePointer.SPICE_MOUSE_BUTTON_RIGHT;
            }
        } else if (this.lastMetaState == 137) {
            if (action == 9) {
                this.pointerMask = RemoteSpicePointer.SPICE_MOUSE_BUTTON_MIDDLE;
            } else if (action == 129) {
                this.pointerMask = RemoteSpicePointer.SPICE_MOUSE_BUTTON_RIGHT;
            } else if (action == 136) {
                this.pointerMask = RemoteSpicePointer.SPICE_MOUSE_BUTTON_LEFT;
            }
        }
        sendPointerEvent(pointerX, pointerY, action, false);
        // Storing the new action lets a later release compare against the reduced set.
        this.lastMetaState = action;
    }

    /**
     * 开始拖动
     *
     * @param x         x
     * @param y         y
     * @param metaState metaState
     */
    @Override
    public void dragStart(int x, int y, int metaState) {
        // Only reports DRAG feedback; nothing is sent to the remote side.
        mouseCallBack.onMouseFeedback(new EstDeskMouseInfo(EstMouseFeedbackType.DRAG, x, y, false));
    }

    /**
     * 左键
     */
    @Override
    public void leftButtonDown(int pointerX, int pointerY, int metaState) {
        this.pointerMask = RemoteSpicePointer.SPICE_MOUSE_BUTTON_LEFT | POINTER_DOWN_MASK;
        sendPointerEvent(pointerX, pointerY, metaState, false);
        // Reports LEFT_CLICKED after sending 0x8001; the middle button below sends without
        // feedback.
        mouseCallBack.onMouseFeedback(new EstDeskMouseInfo(EstMouseFeedbackType.LEFT_CLICKED, pointerX, pointerY, false));
    }

    /**
     * 中间键
     */
    @Override
    public void middleButtonDown(int pointerX, int pointerY, int metaState) {
        this.pointerMask = RemoteSpicePointer.SPICE_MOUSE_BUTTON_MIDDLE | POINTER_DOWN_MASK;
        sendPointerEvent(pointerX, pointerY, metaState, false);
    }

    /**
     * 右键
     */
    @Override
    public void rightButtonDown(int pointerX, int pointerY, int metaState) {
        this.pointerMask = RemoteSpicePointer.SPICE_MOUSE_BUTTON_RIGHT | POINTER_DOWN_MASK;
        sendPointerEvent(pointerX, pointerY, metaState, false);
        mouseCallBack.onMouseFeedback(new EstDeskMouseInfo(EstMouseFeedbackType.RIGHT_CLICKED, pointerX, pointerY, false));
    }

    /**
     * 鼠标移动
     *
     * @param finalX    x
     * @param finalY    y
     * @param metaState metaState
     */
    @Override
    public void mouseMoveButtonSame(int finalX, int finalY, int metaState) {
        // Reuses the last sent mask so the remote side sees motion with unchanged buttons; isMove
        // forces the send.
        this.pointerMask = prevPointerMask;
        sendPointerEvent(finalX, finalY, metaState, true);
    }

    /**
     * 向上滑动
     *
     * @param pointerX  x
     * @param pointerY  y
     * @param metaState metaState
     */
    @Override
    public void scrollUp(int pointerX, int pointerY, int metaState) {
        // Scroll is sent as a press of code 4 with the down flag and no release. Clearing
        // prevPointerMask lets each repeated scroll pass the duplicate check.
        this.pointerMask = RemoteSpicePointer.SPICE_MOUSE_BUTTON_UP | POINTER_DOWN_MASK;
        this.prevPointerMask = 0;
        sendPointerEvent(pointerX, pointerY, metaState, false);
        mouseCallBack.onMouseFeedback(new EstDeskMouseInfo(EstMouseFeedbackType.SCROLL_UP, pointerX, pointerY, false));
    }

    /**
     * 向下滑动
     *
     * @param pointerX  x
     * @param pointerY  y
     * @param metaState metaState
     */
    @Override
    public void scrollDown(int pointerX, int pointerY, int metaState) {
        this.pointerMask = RemoteSpicePointer.SPICE_MOUSE_BUTTON_DOWN | POINTER_DOWN_MASK;
        this.prevPointerMask = 0;
        sendPointerEvent(pointerX, pointerY, metaState, false);
        mouseCallBack.onMouseFeedback(new EstDeskMouseInfo(EstMouseFeedbackType.SCROLL_DOWN, pointerX, pointerY, false));
    }

    /**
     * 按下状态移动
     *
     * @param x         x
     * @param y         y
     * @param metaState metaState
     */
    @Override
    public void moveMouseButtonDown(int x, int y, int metaState) {
        // Mask 0x8000 marks a held move with no button code; it is forced out as a move and
        // reported as DRAG.
        this.pointerMask = RemoteSpicePointer.SPICE_MOUSE_BUTTON_MOVE | POINTER_DOWN_MASK;
        sendPointerEvent(x, y, metaState, true);
        mouseCallBack.onMouseFeedback(new EstDeskMouseInfo(EstMouseFeedbackType.DRAG, x, y, false));
    }

    /**
     * 无按键移动
     *
     * @param x         x
     * @param y         y
     * @param metaState metaState
     */
    @Override
    public void moveMouseButtonUp(int x, int y, int metaState) {
        // Mask 0 is forced out as a move and reported as MOVE.
        this.pointerMask = RemoteSpicePointer.SPICE_MOUSE_BUTTON_MOVE;
        sendPointerEvent(x, y, metaState, true);
        mouseCallBack.onMouseFeedback(new EstDeskMouseInfo(EstMouseFeedbackType.MOVE, x, y, false));
    }

    /**
     * 硬件鼠标移动
     *
     * @param x            x
     * @param y            y
     * @param metaState    metaState
     * @param isClickEvent 是否发送指针事件
     */
    public void moveHwMouseButtonUp(int x, int y, int metaState, boolean isClickEvent) {
        // With isClickEvent false, only HARDWARE_MOVE feedback is given, so the remote pointer and
        // stored position stay unchanged.
        if (isClickEvent) {
            this.pointerMask = RemoteSpicePointer.SPICE_MOUSE_BUTTON_MOVE;
            sendPointerEvent(x, y, metaState, true);
            mouseCallBack.onMouseFeedback(new EstDeskMouseInfo(EstMouseFeedbackType.HARDWARE_MOVE, x, y, false));
        } else {
            mouseCallBack.onMouseFeedback(new EstDeskMouseInfo(EstMouseFeedbackType.HARDWARE_MOVE, x, y, false));
        }
    }

    /**
     * 鼠标抬起
     *
     * @param pointerX  x
     * @param pointerY  y
     * @param metaState metaState
     */
    @Override
    public void releaseButton(int pointerX, int pointerY, int metaState) {
        // Strips the down flag from the last sent mask; for example, 0x8003 becomes 3. If nothing
        // was held, prevPointerMask is 0, the mask is 0 as well, and no event is sent.
        this.pointerMask = this.prevPointerMask & ~POINTER_DOWN_MASK;
        this.prevPointerMask = 0;
        sendPointerEvent(pointerX, pointerY, metaState, false);
    }

    /**
     * 鼠标左键抬起
     *
     * @param pointerX  x
     * @param pointerY  y
     * @param metaState metaState
     */
    @Override
    public void leftReleaseButton(int pointerX, int pointerY, int metaState) {
        // Sends the bare left code and clears prevPointerMask so it always passes the duplicate
        // check.
        this.pointerMask = RemoteSpicePointer.SPICE_MOUSE_BUTTON_LEFT;
        this.prevPointerMask = 0;
        sendPointerEvent(pointerX, pointerY, metaState, false);
    }

    /**
     * 鼠标中间键抬起
     *
     * @param pointerX  x
     * @param pointerY  y
     * @param metaState metaState
     */
    @Override
    public void middleReleaseButton(int pointerX, int pointerY, int metaState) {
        this.pointerMask = RemoteSpicePointer.SPICE_MOUSE_BUTTON_MIDDLE;
        this.prevPointerMask = 0;
        sendPointerEvent(pointerX, pointerY, metaState, false);
    }

    /**
     * 鼠标右键抬起
     *
     * @param pointerX  x
     * @param pointerY  y
     * @param metaState metaState
     */
    @Override
    public void rightReleaseButton(int pointerX, int pointerY, int metaState) {
        this.pointerMask = RemoteSpicePointer.SPICE_MOUSE_BUTTON_RIGHT;
        this.prevPointerMask = 0;
        sendPointerEvent(pointerX, pointerY, metaState, false);
    }

    /**
     * 向左滑动
     *
     * @param pointerX  x
     * @param pointerY  y
     * @param metaState metaState
     */
    @Override
    public void scrollLeft(int pointerX, int pointerY, int metaState) {
    }

    /**
     * 向右滑动
     *
     * @param pointerX  x
     * @param pointerY  y
     * @param metaState metaState
     */
    @Override
    public void scrollRight(int pointerX, int pointerY, int metaState) {
    }

    /**
     * 发送点击事件
     *
     * @param pointerX pointerX
     * @param pointerY pointerY
     * @param metaState metaState
     * @param isMove   true 移动
     */
    private void sendPointerEvent(int pointerX, int pointerY, int metaState, boolean isMove) {
        if (mouseCallBack != null) {
            // Extra meta bits from the callback are merged into those passed in.
            metaState |= mouseCallBack.onGetMetaState();
        }

        ScaleCallBack scaleCallBack = mouseCallBack.getScaleCallBack();
        // When width scaling is on, x is clamped to the display width minus one, then divided by
        // the canvas X scale. For example, display width 2000, x 2500 and scale 2.0 give 1999 /
        // 2.0, which is 999. Negative results become 0.
        if (scaleCallBack.getCanvasWidthScale()) {
            int canvasWidth = pointerX;
            if (canvasWidth >= mouseCallBack.getDisplayPoint().x) {
                canvasWidth = mouseCallBack.getDisplayPoint().x - 1;
            }
            double scaleW = scaleCallBack.getCanvasScaleX();
            this.pointerX = (int) (1.0D * canvasWidth / scaleW);
            if (this.pointerX < 0) {
                this.pointerX = 0;
            }
        } else {
            // Without scaling, x is taken as is, with only negatives raised to 0 and no upper
            // bound.
            this.pointerX = pointerX;
            if (pointerX < 0) {
                this.pointerX = 0;
            }
        }

        // Same conversion as x, using display height and the canvas Y scale.
        if (scaleCallBack.getCanvasHeightScale()) {
            int canvasHeight = pointerY;
            if (canvasHeight >= mouseCallBack.getDisplayPoint().y) {
                canvasHeight = mouseCallBack.getDisplayPoint().y - 1;
            }
            double scaleH = scaleCallBack.getCanvasScaleY();
            this.pointerY = (int) (1.0D * canvasHeight / scaleH);
            if (this.pointerY < 0) {
                this.pointerY = 0;
            }
        } else {
            this.pointerY = pointerY;
            if (pointerY < 0) {
                this.pointerY = 0;
            }
        }

        // In server-mouse mode, a redraw event is posted on every call, even when the pointer
        // event below is suppressed.
        if (EstMouseSrcModel.INSTANCE.isServerMouse()) {
            EventBus.getDefault().post(new EstSpiceMouseReDrawEvent());
        }
        // Moves always go out; other events go out only when the mask changed. The sent mask is
        // then recorded for the next comparison.
        if (this.prevPointerMask != this.pointerMask || isMove) {
            EstSpiceProxy.sendPointerEvent(this.pointerX, this.pointerY, metaState, this.pointerMask);
            this.prevPointerMask = this.pointerMask;
        }
    }

}

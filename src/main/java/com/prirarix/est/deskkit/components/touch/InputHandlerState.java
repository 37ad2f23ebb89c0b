/*
 * Mutable gesture state shared by the touch handler and its decorator: the current and previous
 * mode codes, the matrices and scales for canvas zoom and pan, the down, touch and two-finger
 * start positions, and the wheel direction flags. All fields are public and written directly by
 * callers; getModeStr gives the current mode's name.
 */
package com.prirarix.est.deskkit.components.touch;

import android.graphics.Matrix;
import android.graphics.PointF;

import com.prirarix.est.deskkit.consts.EstDeskGestureType;

public class InputHandlerState
{

    /**
     * Mode codes stored in mode and lastMode; numeric order does not follow declaration order, as
     * SCROLL is 5 and UNDEFINE_ZOOM_SCROLL is 6.
     */
    public static final int DEFAULT = 0;

    public static final int CLICK = 1;

    public static final int DRAG = 2;

    public static final int ZOOM = 3;

    public static final int LONG_CLICK = 4;

    // 缩放和滚动未确定事件优先级类型
    public static final int UNDEFINE_ZOOM_SCROLL = 6;

    public static final int SCROLL = 5;
    
    public EstDeskGestureType mouseMode;

    public PointF midPoint;

    public PointF firstFingerPoint = new PointF();

    public Matrix mutativeMatrix = new Matrix();

    public Matrix currentMatrix = new Matrix();

    /**
     * Committed scale: set from the canvas matrix on touch down and replaced by mutativeScaleV
     * when a finger lifts during ZOOM.
     */
    public float currentScreenScaleV = 1;

    public float mutativeScaleV = 1f;

    public Matrix preMeasureMatrix = new Matrix();

    public int mode = DEFAULT;

    public boolean isTouchMoving = false;

    public int lastMode = DEFAULT;

    public float startDis = 0;

    public float doubleFirstFingerX;

    public float doubleFirstFingerY;

    public float doubleSecondFingerX;

    public float doubleSecondFingerY;

    public InputScrollIndexBean scrollIndex = new InputScrollIndexBean();

    /**
     * -1 until the first touch down.
     */
    public float newestActionDownX = -1;

    public float newestActionDownY = -1;

    public volatile float lastActionX = -1;

    public volatile float lastActionY = -1;

    public float newestVirtualX = 0;

    public float newestVirtualY = 0;

    public float newestTouchX = 0;

    public float newestTouchY = 0;

    /**
     * When true, the handler stops writing mutativeMatrix to the canvas after each event, until
     * the next touch down clears it.
     */
    public boolean hasSettingChanged = false;

    /**
     * Unknown codes give an empty string.
     */
    public String getModeStr()
    {
        String result = "";
        switch (mode)
        {
        case DEFAULT:
            result = "DEFAULT";
            break;

        case CLICK:
            result = "CLICK";
            break;

        case DRAG:
            result = "DRAG";
            break;

        case ZOOM:
            result = "ZOOM";
            break;

        case SCROLL:
            result = "SCROLL";
            break;

        case UNDEFINE_ZOOM_SCROLL:
            result = "UNDEFINE_ZOOM_SCROLL";
            break;
        case LONG_CLICK:
            result = "LONG_CLICK";
            break;
        }
        return result;
    }

    public void setHasSettingChanged(boolean hasSettingChanged)
    {
        this.hasSettingChanged = hasSettingChanged;
    }
    
    /**
     * 是否为鼠标类型
     */
    public boolean isGestureTypeMouse()
    {
        return mouseMode == EstDeskGestureType.EstDeskGestureTypeMouse;
    }

}

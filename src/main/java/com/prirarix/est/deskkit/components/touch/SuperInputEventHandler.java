/*
 * Contract for a touch input handler: raw touch, pointer, wheel and move events and long clicks
 * come in through it, desk mouse events are dispatched through it, and it offers scale listener
 * registration, pointer reset and release.
 */
package com.prirarix.est.deskkit.components.touch;

import android.view.MotionEvent;

import com.prirarix.est.deskkit.components.communication.event.EstDeskMouseEvent;
import com.prirarix.est.deskkit.components.scale.OnCanvasScaleListener;

public interface SuperInputEventHandler {
    boolean onTouchEvent(MotionEvent event);
    boolean pointerEvent(MotionEvent event,int fingerId, boolean isAccurateMode);
    void resetMousePosition();
    /**
     * @param event 鼠标事件
     * 鼠标事件传递
     */
    void dispatchMouseEvent(EstDeskMouseEvent event);
    /**
     * 鼠标滚轮
     */
    boolean pointerScroll(MotionEvent event);

    void setScaleListener(OnCanvasScaleListener listener);

    boolean pointerMove(MotionEvent event);
    void longClick(MotionEvent event);

    void release();
}

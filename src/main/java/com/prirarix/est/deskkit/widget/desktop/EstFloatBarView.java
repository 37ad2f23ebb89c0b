/*
 * Floating bar container whose touch routing depends on whether it is expanded. While collapsed it
 * intercepts every gesture, so children get none, and it passes the gesture to
 * OnExposeTouchEventListener or to default handling. While expanded, children receive touches and
 * the bar itself consumes nothing. The right-side flag is only stored and read back.
 */
package com.prirarix.est.deskkit.widget.desktop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class EstFloatBarView extends RelativeLayout {

    private static final String TAG = "EstFloatBarView";
    private OnExposeTouchEventListener onExposeTouchEventListener;
    private boolean isFloatBarExpended = false;
    private boolean isRightSideAttach = true;

    public EstFloatBarView(Context context) {
        super(context);
        initView(context);
    }

    public EstFloatBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EstFloatBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true while collapsed sends the whole gesture to this view's onTouchEvent
        // instead of its children.
        if (!isFloatBarExpended){
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While expanded, touches reaching this view are not consumed and go back to the parent.
        if (isFloatBarExpended){
            return false;
        }
        if (onExposeTouchEventListener != null) {
            // The listener's return value decides whether the gesture is consumed.
            return onExposeTouchEventListener.onExposeTouchEvent(event);
        }

        return super.onTouchEvent(event);
    }


    public void setOnExposeTouchEventListener(OnExposeTouchEventListener listener) {
        onExposeTouchEventListener = listener;
    }

    public interface OnExposeTouchEventListener{

        boolean onExposeTouchEvent(MotionEvent event);
    }

    public boolean isFloatBarExpended() {
        return isFloatBarExpended;
    }

    public void setFloatBarExpended(boolean isFloatBarExpended) {
        this.isFloatBarExpended = isFloatBarExpended;
    }

    public boolean isRightSideAttach() {
        return isRightSideAttach;
    }

    public void setRightSideAttach(boolean isRightSideAttach) {
        this.isRightSideAttach = isRightSideAttach;
    }
}

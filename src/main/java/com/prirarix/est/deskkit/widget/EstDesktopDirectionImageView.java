/*
 * Direction-pad image that only records whether a touch started on it. A DOWN touch sets a flag
 * and notifies the listener, while every event is left unconsumed for the views beneath it. The
 * flag stays set until the owner calls reset, which also restores the normal drawable. Two helpers
 * move the view's bottom margin inside a FrameLayout parent to follow the soft keyboard.
 */
package com.prirarix.est.deskkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.prirarix.est.deskkit.openapi.R;

/**
 * Description : 桌面方向键布局view，不处理任何事件，只判断是否按下
 */
public class EstDesktopDirectionImageView extends AppCompatImageView {

    private boolean isTouching;

    private OnFromTouchingListener onFromTouchingListener;

    public EstDesktopDirectionImageView(Context context) {
        super(context);
    }

    public EstDesktopDirectionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EstDesktopDirectionImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false means this view does not claim the gesture, so the later MOVE and UP
        // events of that gesture are not delivered here and only DOWN is seen.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isTouching = true;
            if (null != onFromTouchingListener) {
                onFromTouchingListener.fromTouching();
            }
        }
        return false;
    }

    public boolean isTouching() {
        return isTouching;
    }

    public void reset() {
        isTouching = false;
        setImageResource(R.drawable.est_pan_control_normal);
    }

    public void setOnFromTouchingListener(OnFromTouchingListener onFromTouchingListener) {
        this.onFromTouchingListener = onFromTouchingListener;
    }

    public interface OnFromTouchingListener {
        void fromTouching();
    }

    /**
     * The layout params are cast to FrameLayout.LayoutParams, so the parent has to be a
     * FrameLayout; a 600 px keyboard lifts the view by 300 px.
     */
    public void setDirectionWhenKeyboardEnable(int keyboardHeight) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.bottomMargin = keyboardHeight / 2;
        setLayoutParams(layoutParams);
    }

    public void setMarginBottom0() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        // Returning early when the margin is already 0 avoids a needless layout request.
        if (layoutParams.bottomMargin == 0) {
            return;
        }
        layoutParams.bottomMargin = 0;
        setLayoutParams(layoutParams);
    }

}

/*
 * Holds one input surface's touch mode, whether the soft keyboard is up, and two sizes: the
 * display size as first set and the current size. Both setDisplay overloads reset the two sizes to
 * the same value, and setCurrentDisplaySize changes only the current one. The setters store
 * copies, so a caller's Point is not shared, but the getters hand out the stored objects
 * themselves.
 */
package com.prirarix.est.deskkit.components.render;

import android.graphics.Point;

import com.bradetro.frame.utils.log.EstLogger;
import com.prirarix.est.deskkit.components.screen.EstContentParams;
import com.prirarix.est.deskkit.components.screen.EstScreenManager;
import com.prirarix.est.deskkit.components.touch.InputTouchStatus;

public class InputBgModel {
    private static final String TAG = "InputBgModel";

    /**
     * 记录触控功能模式
     */
    public InputTouchStatus touchMode = InputTouchStatus.MODE_TOUCH_DEFAULT;
    /**
     * 软键盘是否弹出
     */
    public boolean isSoftKeyboardActivate = false;

    /**
     * Size as given to the last setDisplay call; setCurrentDisplaySize leaves it unchanged, so it
     * keeps the starting size after later resizes.
     */
    private Point displayPoint = new Point(0, 0);

    private Point currentDisplayPoint = new Point(0, 0);

    public void setDisplay(Point displayPoint) {
        this.displayPoint = new Point(displayPoint); //原始分辨率
        this.currentDisplayPoint = new Point(displayPoint);
        EstLogger.d(TAG, "1 displayPoint=" + this.currentDisplayPoint);
    }

    /**
     * Asks the screen manager for the content size under these params instead of taking a size
     * from the caller.
     */
    public void setDisplay(EstContentParams params) {
        Point screenContent = EstScreenManager.getStatusInstance().getContent(params);
        this.displayPoint = new Point(screenContent); //原始分辨率
        this.currentDisplayPoint = new Point(screenContent);
        EstLogger.d(TAG, "setDisplay displayPoint=" + this.currentDisplayPoint);
    }

    public Point getDisplayPoint() {
        return displayPoint;
    }

    public Point getCurrentDisplayPoint() {
        return currentDisplayPoint;
    }

    /**
     * Replaces only the current size, e.g. after a resize, so it can differ from displayPoint
     * until the next setDisplay.
     */
    public void setCurrentDisplaySize(int w, int h) {
        this.currentDisplayPoint = new Point(w, h);
        EstLogger.d(TAG, "1 currentDisplayPoint=" + this.currentDisplayPoint);
    }
}

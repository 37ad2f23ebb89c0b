package com.prirarix.est.deskkit.components.touch;

import android.graphics.Matrix;
import android.graphics.Point;

/**
 * canvas say my size
 */
public interface InputBgImageInterface {
    /**
     * canvas of get your size.
     *
     * @return
     */
    Point getSize();

    /**
     * get
     *
     * @return
     */
    Matrix getImageMatrix();

    /**
     * InputHandlerMobileLocalMouse pushes state.mutativeMatrix here after every touch event unless
     * state.hasSettingChanged is set.
     */
    void setImageMatrix(Matrix matrix);

    Point getIntrinsicSize();

    /**
     * 设置触控模式
     *
     * @param mode
     */
    void setTouchMode(InputTouchStatus mode);

    InputTouchStatus getTouchMode();

    Point getCurrentDisplayPoint();

    boolean isCanvasManuallyScale();

    Point getCanvasManuallyDifferenceSize();

    Point getDisplayPoint();
    boolean isSoftKeyboardActivate();
}

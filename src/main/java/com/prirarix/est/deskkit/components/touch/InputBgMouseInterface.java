package com.prirarix.est.deskkit.components.touch;

import android.graphics.Point;

/**
 * remoteMouse say my size
 */
public interface InputBgMouseInterface {
    /**
     * remoteMouse set your position
     *
     * @param x
     * @param y
     */
    void setAbsXY(float x, float y);

    /**
     * redraw the remote pointer at the given point
     *
     * @param point
     */
    void reDrawRemotePointer(Point point);
}

/*
 * Immutable resolution change of the remote desktop, holding width and height.
 */
package com.prirarix.est.deskkit.event;

import android.graphics.Point;

/**
 * 远程桌面分辨率变化事件
 */
public class EstSpiceResolutionChangeEvent {
    private final int width;
    private final int height;

    public EstSpiceResolutionChangeEvent(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Builds a new Point on every call, so a caller can change the result without touching the
     * event.
     */
    public Point getPoint() {
        return new Point(width, height);
    }

    @Override
    public String toString() {
        return "EstSpiceResolutionChangeEvent{width=" + width + ", height=" + height + '}';
    }
}

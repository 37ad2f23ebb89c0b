/*
 * Immutable notice that one rectangle of the desktop image changed, given by origin, size and row
 * stride.
 */
package com.prirarix.est.deskkit.event;

/**
 * 桌面图像区域更新通知
 */
public class EstSpiceNotifyDesktopBitmapUpdateEvent {
    public final int x, y, w, h;
    public final int stride;

    public EstSpiceNotifyDesktopBitmapUpdateEvent(int x, int y, int w, int h, int stride) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        this.stride = stride;
    }
}

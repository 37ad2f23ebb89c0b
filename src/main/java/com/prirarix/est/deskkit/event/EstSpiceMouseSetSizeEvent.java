/*
 * Immutable cursor size change: width and height plus the hotspot point, all fixed at
 * construction.
 */
package com.prirarix.est.deskkit.event;

/**
 * 光标尺寸变化事件：宽高与热点位置
 */
public class EstSpiceMouseSetSizeEvent {
    public final int w, h;
    public final int hotX, hotY;

    public EstSpiceMouseSetSizeEvent(int w, int h, int hotX, int hotY) {
        this.w = w;
        this.h = h;
        this.hotX = hotX;
        this.hotY = hotY;
    }
}

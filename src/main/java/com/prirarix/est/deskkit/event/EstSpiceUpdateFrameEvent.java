/*
 * Event describing a rectangle by x, y, width and height, tagged with an inst number; all fields
 * are public.
 */
package com.prirarix.est.deskkit.event;

public class EstSpiceUpdateFrameEvent {
    public int x, y, width, height;
    public int inst;
    public EstSpiceUpdateFrameEvent(int inst, int x, int y, int width, int height) {
        this.inst = inst;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}

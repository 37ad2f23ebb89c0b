/*
 * Receives redraw regions, video frame pacing queries, cursor visibility and position, debug text
 * and bitmap update notices from the Spice session.
 */
package com.prirarix.est.deskkit;

import android.graphics.Point;

public interface EstSpiceCallBack {

    void reDraw(int x, int y, int width, int height);

    int videoFramePerSecond(int videoTime);

    void onCursorHide(boolean hide);

    void setPoint(Point point);

    void setDebugInfo(String info);

    void notifyUpdateBitmap(int x, int y, int width, int height, int flags);
}

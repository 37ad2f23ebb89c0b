/*
 * Static helpers that measure sizes for the desktop projection screen classes in this package.
 * Some read a window: the content view's laid-out size, or the visible display frame of the decor
 * view as a Rect, width, height or Point. Others read the default display through WindowManager,
 * either at full real size or at the app-usable size. getTargetDisplay uses the app-usable size
 * and the current orientation to scale a given edge length to the other edge at the screen's
 * aspect ratio.
 */
package com.prirarix.est.deskkit.components.screen;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bradetro.frame.utils.EstScreenUtils;
import com.bradetro.frame.utils.log.EstLogger;

class EstViewHelper {
    private static final String TAG = "EstViewHelper";

    /**
     * Returns 0x0 until the content view has been laid out, since View sizes are 0 before the
     * first layout pass.
     */
    public static Point getContent(Window window) {
        View contentView = window.getDecorView().findViewById(android.R.id.content);
        return new Point(contentView.getWidth(), contentView.getHeight());
    }

    /**
     * Height of the visible frame, e.g. top 80 and bottom 2400 give 2320; the frame shrinks when
     * system windows such as the soft keyboard cover part of the window.
     */
    public static int getDisplayHeight(Window window) {
        View decorView = window.getDecorView();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        Log.d(TAG, "-rect = " + rect);
        return rect.bottom - rect.top;
    }

    public static Rect getDisplayRect(Window window) {
        /**
         * 获取屏幕矩形
         */
        View decorView = window.getDecorView();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        return rect;
    }

    public static int getDisplayWidth(Window window) {
        /**
         * 获取屏幕矩形
         */
        View decorView = window.getDecorView();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        return rect.right - rect.left;
    }
    public static Point getDisplay(Window window) {
        /**
         * 获取屏幕矩形
         */
        View decorView = window.getDecorView();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);//右-左，底-顶
        return new Point(rect.right - rect.left, rect.bottom - rect.top) ;
    }

    /**
     * getRealSize includes areas used by system decorations, while getSize below reports the size
     * available to the app, so the two can differ on the same device.
     */
    public static Point getRealSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point realSize = new Point();
        display.getRealSize(realSize);
        return realSize;
    }

    public static Point getSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point realSize = new Point();
        display.getSize(realSize);
        return realSize;
    }

    /**
     * Treats mWidth as the short edge and returns the long edge at the screen ratio, truncated to
     * int. Portrait 1080x2340 with mWidth 720 gives 720/1080*2340 = 1560. In landscape the size
     * reads 2340x1080, so the division uses y, the short edge, and the result is again 1560.
     */
    public static int getTargetDisplay(Context context, int mWidth) {
        /**
         * 按屏幕宽高比例换算另一边的长度
         */
        Point size = getSize(context);
        int displayHeight = size.y;
        int displayWidth = size.x;
        EstLogger.d(TAG, "displayHeight=" + displayHeight + " displayWidth=" + displayWidth
                + " out=" + size);
        if (EstScreenUtils.isLandscape(context)) {
            return (int) (((float)mWidth / displayHeight) * displayWidth);
        } else {
            return (int) (((float)mWidth / displayWidth) * displayHeight);
        }
    }
}

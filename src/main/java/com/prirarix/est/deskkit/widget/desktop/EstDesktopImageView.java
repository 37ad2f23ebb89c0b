/*
 * Shows the remote desktop frame held by an EstDesktopCanvasDrawableContainer. refresh calls
 * reallocateDrawable, which creates or resizes that drawable while holding DRAWABLE_SYNC. It then
 * posts to the UI thread to install the drawable and report true to the caller. notifyUpdateBitmap
 * asks EstSpiceProxy to copy a dirty rectangle into the bitmap, and reDraw invalidates that
 * region. waitUntilInflated blocks its thread until onSizeChanged sees a positive size and signals
 * the proxy's condition.
 */
package com.prirarix.est.deskkit.widget.desktop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Window;

import androidx.core.util.Consumer;

import com.bradetro.frame.utils.EstAppUtils;
import com.bradetro.frame.utils.log.EstLogger;
import com.prirarix.est.deskkit.EstSpiceProxy;
import com.prirarix.est.deskkit.openapi.R;

public class EstDesktopImageView extends EstSuperImageView {

    private static final String TAG = EstDesktopImageView.class.getSimpleName();

    // basic drawer resource.
    public EstDesktopCanvasDrawableContainer myDrawable = null;

    public EstDesktopImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (EstAppUtils.isBlackBerry()) {
            EstLogger.d(TAG, "mobile is BlackBerry");

        }
    }

    /**
     * Description: [更新图像].<br/>
     */
    public void notifyUpdateBitmap(int x, int y, int w, int h, int type) {

        if (null != myDrawable) {
            // Rejects any rectangle that runs past the bitmap. For example, with a 1920-wide
            // bitmap, x=1900 and w=40 give 1940, so the update is dropped.
            if (x + w > myDrawable.bitmapW || y + h > myDrawable.bitmapH) {
                EstLogger.d(TAG,
                        "updateBitmap x=" + x + " y=" + y + " w=" + w + " h=" + h + "xw=" + (x + w) + " yh=" + (y + h)
                                + " myDrawable.bitmapW=" + myDrawable.bitmapW + " myDrawable.bitmapH="
                                + myDrawable.bitmapH);
                EstLogger.d(TAG, "notifyUpdateBitmap error");
                return;
            }

            // A result of 1 is treated as a failure to lock the bitmap. A new bitmap of the same
            // size replaces the old one and is refilled by a full-frame update with type 0. For a
            // nonzero type, the original rectangle is applied again on top.
            if (1 == EstSpiceProxy.updateBitmap(myDrawable.bitmap, x, y, w, h, type)) {
                EstLogger.d(TAG, "lock bitmap failed 1", true);
                myDrawable.bitmap = Bitmap.createBitmap(myDrawable.bitmapW, myDrawable.bitmapH, myDrawable.CFG);

                if (type == 0) {
                    EstSpiceProxy.updateBitmap(myDrawable.bitmap, 0, 0, myDrawable.bitmapW, myDrawable.bitmapH, 0);
                } else {
                    EstLogger.d(TAG, "lock bitmap failed 2", true);
                    EstSpiceProxy.updateBitmap(myDrawable.bitmap, 0, 0, myDrawable.bitmapW, myDrawable.bitmapH, 0);
                    EstSpiceProxy.updateBitmap(myDrawable.bitmap, x, y, w, h, type);
                }
            }
        }
    }

    private Runnable drawableRunnable = () -> {
        if (null != myDrawable) {
            setImageDrawable(myDrawable);
        }
    };

    private void reallocateDrawable(Point virP, Consumer<Boolean> callback) {
        EstLogger.i(TAG, "reallocateDrawable virP " + virP);

        // Holding the lock shared with draw() keeps a frame from being drawn while the bitmap is
        // swapped.
        synchronized (EstDesktopCanvasDrawableContainer.DRAWABLE_SYNC) {

            EstLogger.d("spice-log", "dispose drawable");
            try {
                if (myDrawable == null) {
                    myDrawable = new EstDesktopCanvasDrawableContainer(virP.x, virP.y);
                } else {
                    myDrawable.reBuildBitmap(virP.x, virP.y);
                }
            } catch (Throwable throwable) {
                EstLogger.e(TAG, "云桌面渲染异常 e=", throwable);
                disconnectAndShowMessage(R.string.est_error_out_of_memory, R.string.est_error_dialog_title);
                return;
            }

            // setImageDrawable is a view call, so it is posted to the UI thread. The callback then
            // receives true after the drawable is in place.
            post(new Runnable() {
                @Override
                public void run() {
                    if (null != myDrawable) {
                        setImageDrawable(myDrawable);
                    }
                    callback.accept(true);
                }
            });
        }
    }

    /**
     * Drops the drawable. getIntrinsicWidth and getIntrinsicHeight dereference myDrawable, so they
     * need a later refresh before use.
     */
    public void disconnectAndCleanUp(String resone) {
        EstLogger.d(TAG, "desktop desktopCanvas disconnect and destory up, resson : " + resone, true);
        if (null != myDrawable) {
            myDrawable.destroy();
            myDrawable = null;
        }
        EstLogger.d(TAG, "desktop desktopCanvas destory", true);
    }

    public void reDraw(Rect rect) {
        // postInvalidate may be called from any thread and marks only the given rectangle as
        // dirty.
        postInvalidate(rect.left, rect.top, rect.right, rect.bottom);
    }

    public void waitUntilInflated() {
        // The loop rechecks the size after each wake-up, so a signal that arrives before layout
        // leaves the thread waiting again.
        while (getWidth() == 0 || getHeight() == 0) {
            EstSpiceProxy.waitCondition();
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // Only a positive size wakes threads blocked in waitUntilInflated.
        if (width > 0 && height > 0) {
            EstSpiceProxy.notifyCondition();
        }
    }

    public int getIntrinsicHeight() {
        return myDrawable.getIntrinsicHeight();
    }

    public int getIntrinsicWidth() {
        return myDrawable.getIntrinsicWidth();
    }

    /**
     * Description: [刷新].<br/>
     */
    public void refresh(Window window, Point virP, Consumer<Boolean> callback) {
        // The window argument is not used here.
        reallocateDrawable(virP, callback);
    }

}

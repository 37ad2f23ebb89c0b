/*
 * Holds one opaque ARGB_8888 bitmap sized to the remote desktop and draws it at the origin. The
 * constructor and reBuildBitmap each allocate a fresh bitmap and register it through
 * EstSpiceProxy.setSurfaceData, so the proxy fills that bitmap's pixels. draw locks the static
 * DRAWABLE_SYNC string, which EstDesktopImageView also locks while it creates or resizes this
 * drawable. The intrinsic size reports the bitmap dimensions.
 */
package com.prirarix.est.deskkit.widget.desktop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.DrawableContainer;
import android.util.Log;

import com.bradetro.frame.utils.log.EstLogger;
import com.prirarix.est.deskkit.EstSpiceProxy;

public class EstDesktopCanvasDrawableContainer extends DrawableContainer {

    private String TAG = EstDesktopCanvasDrawableContainer.class.getSimpleName();
    public Paint paint;

    public int bitmapW, bitmapH;

    /**
     * EstDesktopImageView also uses this config when it allocates a replacement bitmap after a
     * failed update.
     */
    public final Bitmap.Config CFG = Bitmap.Config.ARGB_8888;

    public Bitmap bitmap;

    /**
     * This single static string is the lock shared by every instance and by EstDesktopImageView.
     */
    public static String DRAWABLE_SYNC = "drawable_sync";

    public static String stream_info = "";

    EstDesktopCanvasDrawableContainer(int width, int height) {
        this.bitmapW = width;
        this.bitmapH = height;
        // Bitmap.createBitmap rejects a zero width or height, so zeros become 1. For example, (0,
        // 720) yields a 1x720 bitmap.
        if (0 == bitmapW) {
            bitmapW = 1;
        }
        if (0 == bitmapH) {
            bitmapH = 1;
        }

        bitmap = Bitmap.createBitmap(bitmapW, bitmapH, CFG);
        // Marking the bitmap as having no alpha matches the OPAQUE result of getOpacity.
        bitmap.setHasAlpha(false);
        bitmap.setPremultiplied(true);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setAlpha(255);

        EstSpiceProxy.setSurfaceData(bitmap);
    }

    /**
     * Unlike the constructor, this path does not clamp zero sizes. The new bitmap replaces the old
     * reference.
     */
    public void reBuildBitmap(int width, int height) {
        bitmapW = width;
        bitmapH = height;
        Log.d("EstDesktopImageView ", "3-------------Bitmap.createBitmap w=" + bitmapW + " h" + bitmapH);
        bitmap = Bitmap.createBitmap(bitmapW, bitmapH, CFG);
        bitmap.setHasAlpha(false);
        bitmap.setPremultiplied(true);

        EstSpiceProxy.setSurfaceData(bitmap);
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            synchronized (DRAWABLE_SYNC) {
                // The bitmap is null after destroy(), and then nothing is painted.
                if(bitmap != null){
                    canvas.drawBitmap(bitmap, 0, 0, paint);
                }
            }
        } catch (Throwable throwable) {
            // Any throwable while drawing is logged and that frame is skipped.
            EstLogger.e(TAG, throwable.getMessage(), throwable, true);
        }

    }

    public void destroy() {
        EstLogger.d(TAG, "desktop cavans drawable destroy");
        bitmap = null;
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmapH;
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmapW;
    }

    @Override
    public boolean isStateful() {
        return false;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}

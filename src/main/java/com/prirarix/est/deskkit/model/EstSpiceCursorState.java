/*
 * Holds a cursor's bitmap, size, hotspot and mode, and turns a bitmap into a PointerIcon on
 * Android 7.0 (API 24) and above. getPointerIconBitmap hands out a reusable ARGB_8888 bitmap of
 * the requested size and sets bitmapChange whenever it allocates a new one. setCursorPointer then
 * rebuilds the pointer from the given bitmap only while that flag is set, or every time a flip is
 * requested, in which case it scales the bitmap and hotspot first. So on the unflipped path a new
 * pointer appears only if getPointerIconBitmap reallocated beforehand.
 */
package com.prirarix.est.deskkit.model;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.util.Log;
import android.view.PointerIcon;

import com.bradetro.frame.noproguard.NoProguardInterface;
import com.prirarix.est.deskkit.consts.EstMouseSrcModeType;

public class EstSpiceCursorState implements NoProguardInterface {
    private Bitmap cursorBitmap = null;
    public int cursorWidth;
    public int cursorHeight;
    public int cursorHotX;
    public int cursorHotY;
    public int pointerWidth;
    public int pointerHeight;

    public PointerIcon cursorPointer = null;

    public EstMouseSrcModeType cursorState = EstMouseSrcModeType.MOUSE_SRC_HIDE_CLIENT;

    private Bitmap pointerIconBitmap = null;
    private Bitmap pointerIconScaleBitmap = null;

    /**
     * Set when getPointerIconBitmap allocates a new bitmap and cleared whenever setCursorPointer
     * creates a pointer; it gates the unflipped path.
     */
    private boolean bitmapChange = false;

    public int getCursorHotX() {
        return cursorHotX;
    }

    public void setCursorHotX(int cursorHotX) {
        this.cursorHotX = cursorHotX;
    }

    public int getCursorHotY() {
        return cursorHotY;
    }

    public void setCursorHotY(int cursorHotY) {
        this.cursorHotY = cursorHotY;
    }

    public Bitmap getCursorBitmap() {
        return cursorBitmap;
    }

    public void setCursorBitmap(Bitmap cursorBitmap) {
        this.cursorBitmap = cursorBitmap;
    }

    public EstMouseSrcModeType getCursorState() {
        return cursorState;
    }

    public void setCursorState(EstMouseSrcModeType cursorState) {
        this.cursorState = cursorState;
    }

    public PointerIcon getCursorPointer() {
        return cursorPointer;
    }

    // 内部方法：缩放图像
    private static Bitmap createScaledBitmap(Bitmap src, float scaleX, float scaleY){
        // Scales the whole source with a matrix; a negative factor mirrors it, and filter=false
        // skips bilinear filtering.
        Matrix matrix=new Matrix();
        int w = src.getWidth();
        int h = src.getHeight();
        matrix.setScale(scaleX,scaleY);
        Log.d("leonbitmap ", "5-------------Bitmap.createBitmap w="+w+" h"+h);
        Bitmap tmpBmp = Bitmap.createBitmap(src,0,0,w,h,matrix,false);

        return tmpBmp;
    }

    /**
     * hotX and hotY are in source-bitmap pixels; on the flip path they are multiplied by the same
     * factors as the bitmap, e.g. hotspot (4, 6) with scale (2, 2) becomes (8, 12).
     */
    public void setCursorPointer(Bitmap src, float hotX , float hotY, float scaleX, float scaleY, boolean flipX, boolean flipY) {

        // 只有在7.0及以上才支持，
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            boolean isScale = false;

            // 1. 处理bitmap 缩放和反转
            if (flipX || flipY) {
                pointerIconScaleBitmap = createScaledBitmap(src, scaleX, scaleY);
                isScale = true;
            }
            // 2. 创建指针
            // 2.1 缩放
            if(isScale){
                // Built on every flipped call regardless of bitmapChange, and clears the flag.
                cursorPointer = PointerIcon.create(pointerIconScaleBitmap, hotX * scaleX, hotY * scaleY);
                bitmapChange = false;
            }
            // 2.2 仅移动
            else{
                // Without a freshly allocated bitmap the existing cursorPointer is kept and not
                // recreated.
                if (bitmapChange) {
                    cursorPointer = PointerIcon.create(src, hotX, hotY);
                    bitmapChange = false;
                }
            }
        }
    }

    /**
     * Reallocates when forced, when none exists yet, or when the size differs from the last
     * request: a 32x32 call after 24x24 allocates a new bitmap and sets bitmapChange, while a
     * repeated 32x32 call returns the same one.
     */
    public Bitmap getPointerIconBitmap(int width, int height, boolean changeBitmap){
        if (changeBitmap || (pointerIconBitmap == null ) || pointerWidth != width || pointerHeight != height) {

            pointerWidth = width;
            pointerHeight = height;

            Log.d("leonbitmap ", "6-------------Bitmap.createBitmap w="+pointerWidth+" h"+pointerHeight);
            pointerIconBitmap = Bitmap.createBitmap(pointerWidth, pointerHeight, Bitmap.Config.ARGB_8888);
            bitmapChange = true;
        }

        return pointerIconBitmap;
    }

    /**
     * Drops the reference to cursorBitmap without recycling it; the pointer bitmaps and
     * cursorPointer are kept.
     */
    public void clean(){
        if (cursorBitmap != null) {
            cursorBitmap = null;
        }
    }

    /**
     * Like clean, but leaves the reference in place when the bitmap is already recycled.
     */
    public void destory(){
        if (cursorBitmap != null && !cursorBitmap.isRecycled()){
            cursorBitmap = null;
        }
    }
}

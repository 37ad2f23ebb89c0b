/*
 * Overlay layout that draws the remote pointer as an ImageView placed by margins. setCursorRect
 * stores the icon rectangle shifted by its hotspot. reDrawRemotePointer moves that rectangle to
 * the server pointer point or to the client position from setAbsXY, according to EstMouseSrcModel.
 * The icon is shown, scaled, only in mouse gesture mode and while the remote side has not hidden
 * it. Redraws are counted and logged about once per second.
 */
package com.prirarix.est.deskkit.widget.desktop;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bradetro.frame.utils.log.EstLogger;
import com.prirarix.est.deskkit.components.scale.CanvasScale;
import com.prirarix.est.deskkit.components.touch.InputBgMouseInterface;
import com.prirarix.est.deskkit.consts.EstDeskGestureType;
import com.prirarix.est.deskkit.model.EstMouseSrcModel;
import com.prirarix.est.deskkit.openapi.R;

public class EstMouseLayout extends FrameLayout implements InputBgMouseInterface {

    private static final String TAG = EstMouseLayout.class.getSimpleName();

    public ImageView mIvMouse;

    // 鼠标icon 有效区域
    private RectF cursorRect;

    /**
     * Set through onCursorHide; when true the icon stays hidden whatever the gesture mode.
     */
    boolean isRemoteNeedHide = false;

    /**
     * Client-side pointer position from setAbsXY, used only when the client mouse is active.
     */
    private float absX, absY;

    public CanvasScale canvasScale;

    // 当前事件类型
    public EstDeskGestureType mouseType = EstDeskGestureType.EstDeskGestureTypeTouch;

    public EstMouseLayout(Context context) {
        super(context);
        init(context);
    }

    public EstMouseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EstMouseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The pointer icon starts hidden with matrix scaling and wrap-content size, and it is raised
     * above any sibling views.
     */
    void init(Context context) {
        cursorRect = new RectF();
        mIvMouse = new ImageView(context);
        mIvMouse.setScaleType(ImageView.ScaleType.MATRIX);
        mIvMouse.setImageResource(R.drawable.icon_win_default_pointer);
        mIvMouse.setVisibility(GONE);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(mIvMouse, layoutParams);
        bringToFront();
        mIvMouse.bringToFront();
    }

    // 鼠标热点偏移
    private int hotX, hotY;

    /**
     * The cursor image, uses physical canvas position
     */
    public void setCursorRect(int x, int y, float width, float height, int hotX, int hotY) {
        // 鼠标分为server与原生client 原生client位置由原生绘制服务绘制，此处只更新有效区域
        this.hotX = hotX;
        this.hotY = hotY;
        // The hotspot is subtracted so the icon's hot pixel lands on the pointer. For example,
        // x=100, y=50, hotspot (10, 5) and a 32x32 icon give left 90, top 45, right 122, bottom
        // 77.
        cursorRect.left = x - hotX;
        cursorRect.right = cursorRect.left + width;
        cursorRect.top = y - hotY;
        cursorRect.bottom = cursorRect.top + height;
    }

    private void moveCursorRect(int virtualX, int virtualY) {
        // Keeps the current size and hotspot and only moves the rectangle.
        setCursorRect(virtualX, virtualY, cursorRect.width(), cursorRect.height(), hotX, hotY);
    }

    long beginTime = 0;

    int count = 0;

    @Override
    public void reDrawRemotePointer(Point virtualPoint) {
        // Starts a new one-second counting window on the first redraw after a reset.
        if (beginTime == 0) {
            beginTime = System.currentTimeMillis();
        }
        if (null != mIvMouse) {
            count++;
            //若是server 鼠标，有效区域为服务端 鼠标坐标；
            //若是client 鼠标，有效区域为客户端 鼠标坐标 即由原生0x0x绘制服务控制-SDK不负责画
            boolean needShow = !isRemoteNeedHide;
            // If neither server nor client mouse is active, the rectangle stays where it was.
            if (EstMouseSrcModel.INSTANCE.isServerMouse()) {
                moveCursorRect(virtualPoint.x, virtualPoint.y);
            } else if (EstMouseSrcModel.INSTANCE.isClientMouse()) {
                moveCursorRect((int) absX, (int) absY);
            }

            //是否需要隐藏sdk 鼠标icon
            if (needShow && mouseType == EstDeskGestureType.EstDeskGestureTypeMouse) {
                int bitmapW = mIvMouse.getWidth();
                int bitmapH = mIvMouse.getHeight();

                // The pointer scale defaults to 1 without a CanvasScale and is floored at 1, so
                // the icon is never shrunk.
                float scaleZoomV = canvasScale != null ? canvasScale.getPointerWidthScaleV() : 1;
                if (scaleZoomV < 1) {
                    scaleZoomV = 1;
                }

                //缩放
                mIvMouse.setScaleX(scaleZoomV);
                mIvMouse.setScaleY(scaleZoomV);
                showMouse();
                //偏移量补偿缩放
                FrameLayout.LayoutParams params = (LayoutParams) mIvMouse.getLayoutParams();
                // Scaling pivots on the view centre, so the icon grows equally on both sides.
                // Shifting by half the growth puts its left edge back on cursorRect.left. For
                // example, width 32 at scale 1.5 grows by 16, so the margin moves right by 8.
                params.leftMargin = (int) cursorRect.left + (int) (bitmapW * (scaleZoomV - 1) / 2);
                params.topMargin = (int) cursorRect.top + (int) (bitmapH * (scaleZoomV - 1) / 2);
                mIvMouse.requestLayout();

            } else {
                hideMouse();
            }
        }
        // After at least 1000 ms the count is logged as the redraw rate and both counters reset.
        if (System.currentTimeMillis() - beginTime >= 1000) {
            EstLogger.d(TAG, "Mouse redraw times " + count + "tps", true);
            beginTime = 0;
            count = 0;
        }
    }

    public void showMouse() {
        // Visibility is changed only when it differs from the wanted state.
        if (mIvMouse != null && mIvMouse.getVisibility() != View.VISIBLE) {
            mIvMouse.setVisibility(VISIBLE);
        }
    }

    public void hideMouse() {
        if (mIvMouse != null && mIvMouse.getVisibility() != View.GONE) {
            mIvMouse.setVisibility(GONE);
        }
    }

    @Override
    public void setAbsXY(float virX, float virY) {
        this.absX = virX;
        this.absY = virY;
    }

    public void disconnectAndCleanUp(String resone) {

        EstLogger.d(TAG, "mouseCanvas desktopCanvas disconnect and destory up, resson : " + resone, true);

        // getHandler is null when the view is detached. Otherwise every pending callback and
        // message on it is dropped.
        if (getHandler() != null) {
            getHandler().removeCallbacksAndMessages(null);
        }
        EstLogger.d(TAG, "mouseCanvas desktopCanvas destory", true);
    }

    /**
     * 方向切换的时候同步调整mouse layout的大小
     * @param point
     */
    public void setSize(Point point) {
        // Ignored until the layout has a nonzero size. The cast needs the parent to supply
        // FrameLayout parameters.
        if (getWidth() != 0 && getHeight() != 0) {
            FrameLayout.LayoutParams params = (LayoutParams) getLayoutParams();
            params.width = point.x;
            params.height = point.y;
            setLayoutParams(params);
        }
    }

    public void setCanvasScale(CanvasScale canvasScale) {
        this.canvasScale = canvasScale;
    }

    public CanvasScale getCanvasScale() {
        return canvasScale;
    }

    public void onCursorHide(boolean isHide) {
        isRemoteNeedHide = isHide;
    }
}

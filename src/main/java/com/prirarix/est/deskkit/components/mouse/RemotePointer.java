package com.prirarix.est.deskkit.components.mouse;

import android.graphics.Point;
import android.view.KeyEvent;

/**
 * 鼠标接口转换，兼容spice和鼠标事件
 */

public interface RemotePointer {

    /**
     * The shown implementation reads this callback without a null check in the drag, click,
     * scroll, move and release paths. sendPointerEvent also takes the scale callback and display
     * point from it, so it must be set before any of those methods is called.
     */
    void setMouseCallBack(EstMouseCallBack mouseCallBack);

    /**
     * 获取鼠标事件回调接口
     *
     * @return mouseCallBack
     */
    EstMouseCallBack getMouseCallBack();

    /**
     * 设置坐标
     *
     * @param p 坐标
     */
    void setPoint(Point p);

    /**
     * 获取当前坐标
     *
     * @return 当前坐标
     */
    Point getPoint();

    /**
     * 重置鼠标位置
     */
    Point resetRemoteSpicePointerPosition();

    /**
     * 移动鼠标
     *
     * @param x        x
     * @param y        y
     */
    void movePointer(int x, int y);

    /**
     * 移动光标
     *
     * @param x x
     * @param y y
     * @param isClickEvent 是否走点击事件
     */
    void moveHwPointer(int x, int y, boolean isClickEvent);

    /**
     * 处理鼠标事件
     *
     * @param keyCode  keyCode
     * @param metaState metaState
     * @param event    event
     * @return boolean
     */
    boolean hardwareButtonsAsMouseEvents(int keyCode, int metaState, KeyEvent event);

    /**
     * 鼠标按下
     *
     * @param pointerX 鼠标x
     * @param pointerY 鼠标y
     * @param action   type
     */
    void mouseButtonDown(int pointerX, int pointerY, int action);

    /**
     * 鼠标抬起
     *
     * @param pointerX 鼠标x
     * @param pointerY 鼠标y
     * @param action   type
     */
    void mouseButtonUp(int pointerX, int pointerY, int action);

    /**
     * 开始拖动
     *
     * @param x x
     * @param y y
     * @param metaState metaState
     */
    void dragStart(int x, int y, int metaState);

    /**
     * 左键
     */
    void leftButtonDown(int x, int y, int metaState);

    /**
     * 中间键
     */
    void middleButtonDown(int x, int y, int metaState);

    /**
     * 右键
     */
    void rightButtonDown(int x, int y, int metaState);

    /**
     * 鼠标移动
     *
     * @param finalX    x
     * @param finalY    y
     * @param metaState metaState
     */
    void mouseMoveButtonSame(int finalX, int finalY, int metaState);

    /**
     * 向上滑动
     *
     * @param pointerX  x
     * @param pointerY  y
     * @param metaState metaState
     */
    void scrollUp(int pointerX, int pointerY, int metaState);

    /**
     * 向下滑动
     *
     * @param pointerX  x
     * @param pointerY  y
     * @param metaState metaState
     */
    void scrollDown(int pointerX, int pointerY, int metaState);

    /**
     * 按下状态移动
     *
     * @param x         x
     * @param y         y
     * @param metaState metaState
     */
    void moveMouseButtonDown(int x, int y, int metaState);

    /**
     * 无按键移动
     *
     * @param x         x
     * @param y         y
     * @param metaState metaState
     */
    void moveMouseButtonUp(int x, int y, int metaState);

    /**
     * 鼠标抬起
     *
     * @param pointerX  x
     * @param pointerY  y
     * @param metaState metaState
     */
    void releaseButton(int pointerX, int pointerY, int metaState);

    /**
     * 鼠标左键抬起
     *
     * @param pointerX  x
     * @param pointerY  y
     * @param metaState metaState
     */
    void leftReleaseButton(int pointerX, int pointerY, int metaState);

    /**
     * 鼠标中间键抬起
     *
     * @param pointerX  x
     * @param pointerY  y
     * @param metaState metaState
     */
    void middleReleaseButton(int pointerX, int pointerY, int metaState);

    /**
     * 鼠标右键抬起
     *
     * @param pointerX  x
     * @param pointerY  y
     * @param metaState metaState
     */
    void rightReleaseButton(int pointerX, int pointerY, int metaState);

    /**
     * 向左滑动
     *
     * @param pointerX  x
     * @param pointerY  y
     * @param metaState metaState
     */
    void scrollLeft(int pointerX, int pointerY, int metaState);

    /**
     * 向右滑动
     *
     * @param pointerX  x
     * @param pointerY  y
     * @param metaState metaState
     */
    void scrollRight(int pointerX, int pointerY, int metaState);
}

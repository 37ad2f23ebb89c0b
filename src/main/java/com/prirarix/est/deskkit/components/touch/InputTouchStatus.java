/*
 * Enumerates the two touch input modes a handler can switch between.
 */
package com.prirarix.est.deskkit.components.touch;

public enum  InputTouchStatus {
    /**
     *  默认模式，触摸为虚拟鼠标模式
     */
    MODE_TOUCH_DEFAULT,
    /**
     * 触摸为鼠标自带的触摸模式
     */
    MODE_TOUCH_TRANS
}

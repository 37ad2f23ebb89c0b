package com.prirarix.est.deskkit.consts;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 定制桌面：设定方向窗口尺寸
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef(value = {EstDeskOrientationType.PORTRAIT, EstDeskOrientationType.LANDSCAPE, EstDeskOrientationType.AUTO})
public @interface EstDeskOrientationType {
    /**
     * 纵向
     */
    int PORTRAIT = 0;

    /**
     * 横向
     */
    int LANDSCAPE = 1;

    /**
     * 自适应窗口：根据物理屏幕方向决定的方向
     */
    int AUTO = 2;
}

package com.prirarix.est.deskkit.consts;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 渲染类型:
 * 0:系统定义
 * 1:YUV
 * 2:RGBA
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef(value = {EstDeskRenderType.DEFINE, EstDeskRenderType.YUV, EstDeskRenderType.RGBA})
public @interface EstDeskRenderType {
    /**
     * 系统定义渲染类型
     */
    int DEFINE = 0;

    /**
     * YUV
     */
    int YUV = 1;

    /**
     * RGBA
     */
    int RGBA = 2;
}

package com.prirarix.est.deskkit.consts;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 连接的是自适应桌面还是定制桌面
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef(value = {EstDeskDisplayResolutionType.ADAPTIVE, EstDeskDisplayResolutionType.CUSTOM})
public @interface EstDeskDisplayResolutionType {
    /**
     * 自适应桌面:动态调整分辨率
     */
    int ADAPTIVE = 0;
    /**
     * 定制桌面:设定分辨率不可改变
     */
    int CUSTOM = 1;
}

package com.prirarix.est.deskkit.consts;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 桌面使用的编码方式:
 * 0：H264
 * 1:H265
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef(value = {EstDeskVideoCodecType.H264, EstDeskVideoCodecType.H265})
public @interface EstDeskVideoCodecType {
    /**
     * H264
     */
    int H264 = 0;

    /**
     * H265
     */
    int H265 = 1;
}

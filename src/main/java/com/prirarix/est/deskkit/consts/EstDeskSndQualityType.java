package com.prirarix.est.deskkit.consts;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 音质，有低中高三个档
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef(value = {EstDeskSndQualityType.LOW, EstDeskSndQualityType.MIDDLE, EstDeskSndQualityType.HIGH })
public @interface EstDeskSndQualityType {
    /**
     * 低
     */
    int LOW = 0;

    /**
     * 中
     */
    int MIDDLE = 1;

    /**
     * 高
     */
    int HIGH = 2;
}

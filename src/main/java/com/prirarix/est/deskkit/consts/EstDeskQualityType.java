package com.prirarix.est.deskkit.consts;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 画质档位
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef(value = {EstDeskQualityType.LOW, EstDeskQualityType.MEDIUM,
        EstDeskQualityType.HIGH, EstDeskQualityType.HIGH_PLUS})
public @interface EstDeskQualityType {
    /**
     * 低
     */
    int LOW = 0;

    /**
     * 中
     */
    int MEDIUM = 1;

    /**
     * 高
     */
    int HIGH = 2;

    /**
     * 最高
     */
    int HIGH_PLUS = 3;
}

package com.prirarix.est.deskkit.consts;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 快速流模式 关闭、自适应、整个流
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef(value = {EstDeskFastStreamModeType.DISABLE,
        EstDeskFastStreamModeType.ADAPTIVE, EstDeskFastStreamModeType.WHOLE_STREAM })
public @interface EstDeskFastStreamModeType {
    /**
     * 关闭
     */
    int DISABLE = 0;

    /**
     * 自适应
     */
    int ADAPTIVE = 1;

    /**
     * 整个流
     */
    int WHOLE_STREAM = 2;
}

/*
 * Source-only @IntDef restricting an int to OFF (0) or ON (1) for runtime codec switching; only
 * lint enforces the allowed values.
 */
package com.prirarix.est.deskkit.consts;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 是否支持运行时切换编码方式（转码）
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef(value = {EstDeskReencodeSwitch.OFF, EstDeskReencodeSwitch.ON})
public @interface EstDeskReencodeSwitch {
    int OFF = 0;
    int ON = 1;
}

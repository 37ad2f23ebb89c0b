/*
 * Source-only @IntDef restricting an int to OFF (0) or ON (1) for runtime window size
 * customisation; lint-checked, not enforced at runtime.
 */
package com.prirarix.est.deskkit.consts;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 *  窗口自定义尺寸：是否支持运行时窗口自定义
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef(value = {EstDeskCustomizeSwitch.OFF, EstDeskCustomizeSwitch.ON})
public @interface EstDeskCustomizeSwitch {
    int OFF = 0;
    int ON = 1;
}

/*
 * Source-only @IntDef limiting an int to OFF (0) or ON (1) for multi-display support; lint checks
 * it, nothing at runtime.
 */
package com.prirarix.est.deskkit.consts;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 支持多显示器
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef(value = {EstDeskAdaptDisplaySwitch.OFF, EstDeskAdaptDisplaySwitch.ON})
public @interface EstDeskAdaptDisplaySwitch {
    int OFF = 0;
    int ON = 1;
}

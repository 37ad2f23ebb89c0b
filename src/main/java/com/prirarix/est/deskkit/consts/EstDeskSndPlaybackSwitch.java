/*
 * Source-only @IntDef restricting an int to OFF (0) or ON (1) for sound playback; lint checks
 * callers, runtime does not.
 */
package com.prirarix.est.deskkit.consts;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 是否支持声音回放开启和关闭
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef(value = {EstDeskSndPlaybackSwitch.OFF, EstDeskSndPlaybackSwitch.ON})
public @interface EstDeskSndPlaybackSwitch {
    int OFF = 0;
    int ON = 1;
}

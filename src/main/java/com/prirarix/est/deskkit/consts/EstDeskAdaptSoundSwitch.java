/*
 * Source-only @IntDef marking an int as OFF (0) or ON (1) for continuous microphone capture;
 * checked by lint only.
 */
package com.prirarix.est.deskkit.consts;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 在线桌面持续接收麦克风的声音采集数据
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef(value = {EstDeskAdaptSoundSwitch.OFF, EstDeskAdaptSoundSwitch.ON})
public @interface EstDeskAdaptSoundSwitch {
    int OFF = 0;
    int ON = 1;
}

/*
 * Source-only @IntDef restricting an int to OFF (0) or ON (1) for UDP sound transport; enforced by
 * lint only.
 */
package com.prirarix.est.deskkit.consts;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 是否支持开启声音UDP传输
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef(value = {EstDeskSndUDPSwitch.OFF, EstDeskSndUDPSwitch.ON})
public @interface EstDeskSndUDPSwitch {
    int OFF = 0;
    int ON = 1;
}

package com.prirarix.est.deskkit.consts;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 连接协议
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef(value = {EstDeskTransportType.TCP, EstDeskTransportType.RUTP})
public @interface EstDeskTransportType {
    /**
     * TCP
     */
    int TCP = 0;

    /**
     * RUTP
     */
    int RUTP = 1;
}

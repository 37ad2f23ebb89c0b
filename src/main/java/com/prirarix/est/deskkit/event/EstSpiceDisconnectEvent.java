/*
 * Immutable holder for the reason text of a session disconnect.
 */
package com.prirarix.est.deskkit.event;

/**
 * 会话断开事件，msg 为断开原因
 */
public class EstSpiceDisconnectEvent {
    public final String msg;

    public EstSpiceDisconnectEvent(String msg) {
        this.msg = msg;
    }
}

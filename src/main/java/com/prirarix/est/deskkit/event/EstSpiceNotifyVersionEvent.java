/*
 * Immutable holder for a version number from the lower layer.
 */
package com.prirarix.est.deskkit.event;

/**
 * 底层版本通知
 */
public class EstSpiceNotifyVersionEvent {
    public final int version;

    public EstSpiceNotifyVersionEvent(int version) {
        this.version = version;
    }
}

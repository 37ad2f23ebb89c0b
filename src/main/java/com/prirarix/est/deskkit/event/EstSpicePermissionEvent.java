/*
 * Immutable holder for one permission name, kept in the field code.
 */
package com.prirarix.est.deskkit.event;

/**
 * 底层请求权限事件，code 为 Android 权限名
 */
public class EstSpicePermissionEvent {
    public final String code;

    public EstSpicePermissionEvent(String code) {
        this.code = code;
    }
}

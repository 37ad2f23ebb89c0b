// Stand-in for com.hjq.permissions.Permission (XXPermissions library): the permission names used.
package com.hjq.permissions;

import android.Manifest;

public final class Permission {
    public static final String RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;

    private Permission() {
    }
}

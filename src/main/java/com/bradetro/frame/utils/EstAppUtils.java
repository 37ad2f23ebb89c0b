/*
 * Static helpers for the device and this app's own package. isHarmonyOS probes a vendor class by
 * reflection, and isBlackBerry compares build strings. Both version getters read the app's
 * PackageInfo through getPackageInfo, which logs and returns null on failure, and each maps that
 * null to its own default.
 */
package com.bradetro.frame.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.content.pm.PackageInfoCompat;

import java.lang.reflect.Method;

/**
 * Device and application facts.
 */
public class EstAppUtils {
    private static final String TAG = "EstAppUtils";

    /**
     * HarmonyOS reports its brand through com.huawei.system.BuildEx.getOsBrand(); the class is
     * absent on other systems.
     */
    public static boolean isHarmonyOS() {
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Method getOsBrand = buildExClass.getMethod("getOsBrand");
            // getOsBrand is called with the Class object as receiver, which reflection ignores for
            // a static method.
            Object osBrand = getOsBrand.invoke(buildExClass);
            return "harmony".equalsIgnoreCase(String.valueOf(osBrand));
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isBlackBerry() {
        // True if either the manufacturer or the brand matches, ignoring case.
        return "blackberry".equalsIgnoreCase(Build.MANUFACTURER)
                || "blackberry".equalsIgnoreCase(Build.BRAND);
    }

    /**
     * "" when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * -1 when the package cannot be read.
     */
    public static long getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // PackageInfoCompat returns the full long version code on newer platforms and the int code
        // before them.
        return info == null ? -1 : PackageInfoCompat.getLongVersionCode(info);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 requests only the basic package fields.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            Log.e(TAG, "getPackageInfo: " + e);
            return null;
        }
    }
}

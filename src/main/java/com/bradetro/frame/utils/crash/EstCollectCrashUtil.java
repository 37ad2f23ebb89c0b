/*
 * Keeps one shared collector that records the app version and android.os.Build fields in an
 * ordered map. It then writes them, with a timestamp and a stack trace, to an append-only crash
 * log. collectDeviceInfo must run before saveCrashInfoToFile for a report to carry device facts,
 * since the report prints whatever the map holds at that moment. Both methods synchronize on the
 * instance, so a report never sees the map half rebuilt.
 */
package com.bradetro.frame.utils.crash;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.bradetro.frame.utils.EstAppUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Gathers device facts and appends crash reports to a file.
 */
public class EstCollectCrashUtil {
    private static final String TAG = "EstCollectCrashUtil";
    /**
     * volatile combined with the double check in getInstance ensures that any thread sees the
     * single instance fully constructed.
     */
    private static volatile EstCollectCrashUtil instance;
    /**
     * LinkedHashMap keeps insertion order, so the report lists the version fields first and then
     * the Build fields in the order getDeclaredFields returned them.
     */
    private final Map<String, String> deviceInfo = new LinkedHashMap<>();

    private EstCollectCrashUtil() {
    }

    public static EstCollectCrashUtil getInstance() {
        if (instance == null) {
            synchronized (EstCollectCrashUtil.class) {
                if (instance == null) {
                    instance = new EstCollectCrashUtil();
                }
            }
        }
        return instance;
    }

    /**
     * App version and the public static fields of android.os.Build.
     */
    public synchronized void collectDeviceInfo(Context context) {
        // The map is cleared first, so a second call drops keys from the earlier run instead of
        // mixing old and new values.
        deviceInfo.clear();
        if (context != null) {
            deviceInfo.put("versionName", EstAppUtils.getVersionName(context));
            deviceInfo.put("versionCode", String.valueOf(EstAppUtils.getVersionCode(context)));
        }
        // field.get(null) reads static fields. A field that cannot be read is logged and skipped,
        // so one failure never stops the rest.
        for (Field field : Build.class.getDeclaredFields()) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), String.valueOf(field.get(null)));
            } catch (Exception e) {
                Log.e(TAG, "collectDeviceInfo " + field.getName() + ": " + e);
            }
        }
    }

    /**
     * Appends the time, the collected device facts and the stack trace (with causes) to filePath.
     * Nothing is written when filePath is empty.
     */
    public synchronized void saveCrashInfoToFile(Context context, String filePath, Throwable ex) {
        if (TextUtils.isEmpty(filePath)) {
            Log.e(TAG, "crash file path is empty", ex);
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("==== crash at ")
                .append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()))
                .append(" ====\n");
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
        }
        StringWriter stack = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stack);
        // The trace goes through a StringWriter so it joins the header in one string, and closing
        // the PrintWriter flushes it first.
        ex.printStackTrace(printWriter);
        printWriter.close();
        sb.append(stack).append('\n');

        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The true flag appends, so successive reports accumulate in one file. A write failure is
        // only logged and never reaches the caller.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(sb.toString());
        } catch (IOException e) {
            Log.e(TAG, "saveCrashInfoToFile: " + e);
        }
    }
}

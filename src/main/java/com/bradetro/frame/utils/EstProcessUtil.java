/*
 * Finds the calling process's name by trying three sources in turn. The first is
 * Application.getProcessName on Android P and later. The second is the ActivityManager entry whose
 * pid matches this process. The last is the first argument in /proc/self/cmdline. A source that
 * yields nothing passes the search on to the next one.
 */
package com.bradetro.frame.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Process facts.
 */
public class EstProcessUtil {

    /**
     * Name of the calling process, or null when it cannot be found.
     */
    public static String getCurProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            if (name != null && !name.isEmpty()) {
                return name;
            }
        }
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        return readCmdline();
    }

    private static String readCmdline() {
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            // Reads at most 256 bytes in one call. The arguments are NUL-separated, so scanning to
            // the first zero byte keeps only the process name. A longer name is cut at 256 bytes.
            byte[] buffer = new byte[256];
            int len = in.read(buffer);
            if (len <= 0) {
                return null;
            }
            int end = 0;
            while (end < len && buffer[end] != 0) {
                end++;
            }
            // For example, the bytes of "com.x:svc" followed by a 0 give end 9 and the string
            // "com.x:svc".
            return new String(buffer, 0, end, StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            return null;
        }
    }
}

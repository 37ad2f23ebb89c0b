package com.bradetro.frame.utils.log;

/**
 * Debug lines through EstLogger.
 */
public class EstLogUtil {

    /**
     * Logs only when isDebug is true.
     */
    public static void d(boolean isDebug, String tag, String msg) {
        EstLogger.d(isDebug, tag, msg);
    }

    public static void d(String tag, String msg) {
        EstLogger.d(tag, msg);
    }
}

/*
 * Static logging front end over an xlog Logger. config must run first: it checks the directory
 * path, initialises EstXLogManager with a level and file or logcat choices, and stores the
 * resulting Logger. Each level method then prefixes the message with the tag in brackets and
 * forwards it. Until config has run, the message is dropped and a logcat error reading
 * gLogger==null is written under the caller's tag instead. The short overloads forward to the full
 * ones with forceLog set to true.
 */
package com.bradetro.frame.utils.log;

import android.app.Application;
import android.util.Log;

import com.bradetro.frame.utils.EstStorageUtils;
import com.elvishew.xlog.Logger;

public class EstLogger {
    /**
     * Set only by config and null until then, which every log method checks before use.
     */
    private static Logger gLogger;

    //初始化日志模块
    public static void config(Application application, String dirPath, String logPrefix, boolean isDebug, boolean logOnLogCat, boolean logToFile) {
        EstStorageUtils.checkValidDirPath(dirPath);
        // isDebug selects the level handed to the logger: Log.DEBUG when true, Log.WARN otherwise.
        // logToFile adds the file to logcat; with logOnLogCat off as well, only the file gets the log.
        if (isDebug) {
            EstXLogManager.INSTANCE.initSdkLog(application, dirPath, logPrefix, Log.DEBUG, logToFile, logToFile && !logOnLogCat);
        } else {
            EstXLogManager.INSTANCE.initSdkLog(application, dirPath, logPrefix, Log.WARN, logToFile, logToFile && !logOnLogCat);
        }
        gLogger = EstXLogManager.INSTANCE.getLogger();
    }

    // verbose 级别日志
    public static void v(String tag, String msg, boolean forceLog) {
        if (null == gLogger) {
            Log.e(tag,"gLogger==null");
        }else
            gLogger.v("[" + tag + "]" + msg);
    }

    // debug lever log
    public static void d(String tag, String msg, boolean forceLog) {
        if (null == gLogger) {
            Log.e(tag,"gLogger==null");
        }else
            gLogger.d("[" + tag + "]" + msg);

    }

    /**
     * Conditional debug log: when state is false nothing is written, not even the gLogger==null
     * error.
     */
    public static void d(boolean state, String tag, String msg) {
        if (!state) {
            return;
        }
        if (null == gLogger) {
            Log.e(tag,"gLogger==null");
        }else
        gLogger.d("[" + tag + "]" + msg);
    }

    // info lever log
    public static void i(String tag, String msg, boolean forceLog) {
        if (null == gLogger) {
            Log.e(tag,"gLogger==null");
        }else
        gLogger.i("[" + tag + "]" + msg);
    }

    // warn lever log
    public static void w(String tag, String msg, boolean forceLog) {
        if (null == gLogger) {
            Log.e(tag,"gLogger==null");
        }else
        gLogger.w("[" + tag + "]" + msg);
    }

    public static void w(String tag, String msg, Throwable throwable, boolean forceLog) {
        if (null == gLogger) {
            Log.e(tag,"gLogger==null");
        }else
        gLogger.w("[" + tag + "]" + msg, throwable);
    }

    //错误 lever log
    public static void e(String tag, String msg, Throwable throwable, boolean forceLog) {
        // Error entries carry an extra marker before the tag, so tag Net with msg timeout becomes
        // [ERROR][Net]timeout.
        if (null == gLogger) {
            Log.e(tag,"gLogger==null");
        }else
        gLogger.e("[ERROR][" + tag + "]" + msg, throwable);
    }

    public static void i(String tag, String msg) {
        i(tag, msg, true);
    }

    public static void w(String tag, String msg) {
        w(tag, msg, true);
    }

    /**
     * Passes a null throwable, so only the message is logged at error level.
     */
    public static void e(String tag, String msg) {
        e(tag, msg, null, true);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        e(tag, msg, throwable, true);
    }

    public static void v(String tag, String msg) {
        v(tag, msg, true);
    }

    public static void d(String tag, String msg) {
        d(tag, msg, true);
    }
}

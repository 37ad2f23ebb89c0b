/*
 * Installs itself as the process-wide default uncaught-exception handler, keeping the previous
 * one. On a crash it collects device info and writes the crash through EstCollectCrashUtil, then
 * hands the exception to the previous handler. Nothing happens until init is called.
 */
package com.bradetro.frame.utils.crash;

import android.app.Application;
import android.util.Log;

import com.bradetro.frame.utils.EstStorageUtils;

public class EstCustomCrashHandler implements Thread.UncaughtExceptionHandler {
    private final String TAG = "EstCustomCrashHandler";
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Application application;
    private String crashFilePath = null;

    public EstCustomCrashHandler(Application application) {
        this.application = application;
    }

    public EstCustomCrashHandler init() {
        // The path may be "" or an unvalidated internal path if neither storage location could be
        // probed.
        return init(EstStorageUtils.obtainFilePath(application, "crash", "crash.txt"));
    }

    public EstCustomCrashHandler init(String crashFilePath) {
        this.crashFilePath = crashFilePath;
        Log.d(TAG, "crashFilePath=" + crashFilePath);
        // Captured before replacing it, otherwise the previous handler could not be chained to.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        return this;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        handleException(ex);
        // The previous handler still runs after the crash file is written.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        EstCollectCrashUtil.getInstance().collectDeviceInfo(application);
        EstCollectCrashUtil.getInstance().saveCrashInfoToFile(application, crashFilePath, ex);
        return true;
    }
}

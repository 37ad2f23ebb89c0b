/*
 * Holds one process-wide Application, stored by init, and hands it out statically. Both getters
 * log an error when init has not run. In that case getApplicationContext returns null; otherwise
 * it falls back to the Application itself when its application context is null.
 */
package com.bradetro.frame.utils.helper;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class EstAppHolder {
    private static final String TAG = "EstAppHolder";
    private static Application application;

    public static Application getApplication() {
        if (null == application) {
            Log.e(TAG, "error mApplication==null");
        }
        return application;
    }

    public static Context getApplicationContext() {
        if (null == application) {
            Log.e(TAG, "error mApplication==null");
            return null;
        }
        return null == application.getApplicationContext()?application:application.getApplicationContext();
    }

    public static void init(Application application){
        EstAppHolder.application = application;
    }
}

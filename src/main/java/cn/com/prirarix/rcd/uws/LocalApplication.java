/*
 * Application subclass that prepares the process-wide services before any screen runs. In
 * attachBaseContext it pre-initialises the desk SDK with a log directory under the app's external
 * data path. In onCreate it installs CrashHandler, initialises Toaster, registers lifecycle
 * callbacks and sets the desk SDK's app key. The callbacks hand each resumed Activity to
 * SystemUtils as its target, and when a PandoraEntryActivity is destroyed they call disconnect on
 * a new TcpModule.
 */
package cn.com.prirarix.rcd.uws;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.com.prirarix.rcd.system.SystemUtils;

import com.hjq.toast.Toaster;
import com.prirarix.est.deskkit.openapi.EstDeskKit;
import com.prirarix.rcos.sk.conneckkit.tcp.android.TcpModule;

import io.dcloud.PandoraEntryActivity;
import io.dcloud.application.DCloudApplication;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalApplication extends DCloudApplication {

    private static final String TAG = "LocalApplication";

    private static final Logger LOGGER = LoggerFactory.getLogger(LocalApplication.class);

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        new SystemUtils();
        // This runs before onCreate, so the SDK receives its log path before initWithAppKey is
        // called below.
        EstDeskKit.preInit(this, "/sdcard/Android/data/" + BuildConfig.APPLICATION_ID + "/apps/__UNI__APPID/doc/log");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Installed after super.onCreate, so CrashHandler wraps whatever default handler exists at
        // this point.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        // Must come before any SystemUtils.toast call, which goes through Toaster.show.
        Toaster.init(this);
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Only resume updates the target, so SystemUtils always points at the Activity
                // that most recently came to the foreground.
                SystemUtils.setContext(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.i(TAG, "onActivityDestroyed " + activity);
                // The instanceof check also matches subclasses such as LocalPandoraEntryActivity,
                // so closing the main uni-app screen calls disconnect on the TCP module.
                if (activity instanceof PandoraEntryActivity) {
                    new TcpModule().disconnect(null, null);
                }
            }
        });
        // 桌面端SDK：初始化设置AppKey
        EstDeskKit.initWithAppKey(this, "12345678");

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LOGGER.info("onLowMemory...");
    }
}

/*
 * Main uni-app Activity that initialises Bugly crash reporting when it is created. It forwards
 * configuration, pointer-capture, focus and activity-result callbacks to the RemoteDesktopManager
 * singleton after running the default behaviour. For generic motion and key events the manager is
 * asked first and may take the event; only when it declines does the default dispatch run.
 */
package cn.com.prirarix.rcd.uws;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import cn.com.prirarix.rcd.remote.desktop.RemoteDesktopManager;

import com.prirarix.est.deskkit.bean.EstDeskInterceptInfo;
import com.tencent.bugly.crashreport.CrashReport;

import io.dcloud.PandoraEntryActivity;

public class LocalPandoraEntryActivity extends PandoraEntryActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
        System.out.println("LocalPandoraEntryActivity onCreate");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RemoteDesktopManager.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        EstDeskInterceptInfo interceptInfo = RemoteDesktopManager.getInstance().onGenericMotionEvent(event);
        // When the manager intercepts the event, its own result is returned and super is skipped,
        // so the uni-app view never sees that event.
        if (interceptInfo.isIntercept) {
            return interceptInfo.result;
        }
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        System.out.println("LocalPandoraEntryActivity dispatchKeyEvent " + event);
        EstDeskInterceptInfo interceptInfo = RemoteDesktopManager.getInstance().dispatchKeyEvent(event);
        if (interceptInfo.isIntercept) {
            return interceptInfo.result;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
        RemoteDesktopManager.getInstance().onPointerCaptureChanged(hasCapture);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        RemoteDesktopManager.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        RemoteDesktopManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}

/*
 * Android service that runs the native USB redirection loop on a dedicated thread. Each start
 * command with an intent spawns a UsbpThread unless one is still alive. START_STICKY asks the
 * system to recreate the service after it is killed. Bound clients get the service object directly
 * through LocalBinder.
 */
package com.beldara.opaque;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.bradetro.frame.utils.log.EstLogger;
import com.prirarix.est.deskkit.model.log.InnerEstFilePathModel;

public class UsbpService extends Service {
    private final static String TAG = "UsbpCommunicator";
    private IBinder binder;
    private Thread usbpThread;

    public UsbpService() {
        binder = new LocalBinder();
    }

    /**
     * Hands back the outer service itself, which suits clients in the same process.
     */
    public class LocalBinder extends Binder {
        public UsbpService getService() {
            return UsbpService.this;
        }
    }

    @Override
    public void onCreate() {
        EstLogger.d(TAG, "Usbp service: onCreate");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        EstLogger.d(TAG, "Usbp service: onStartCommand");
        // A start with a non-null intent launches a loop thread unless one is still running.
        if (intent != null && (usbpThread == null || !usbpThread.isAlive())) {
            usbpThread = new UsbpThread();
            usbpThread.start();
        }

        // A sticky restart delivers a null intent, and the check above starts no new thread for
        // it.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        EstLogger.d(TAG, "Usbp service: onBind");
        return binder;
    }

    @Override
    public void onDestroy() {
        EstLogger.d(TAG, "Usbp service: onDestroy");
        super.onDestroy();
    }

    public class UsbpThread extends Thread {

        @Override
        public void run() {
            // Paths are resolved on this thread just before start_usbp, which blocks until the
            // native loop ends.
            String appDataDir = InnerEstFilePathModel.INSTANCE.getAppDataDir(getApplicationContext());
            String dataDir = InnerEstFilePathModel.INSTANCE.getLogDir(getApplicationContext());
            UsbpCommunicator.instance().start_usbp(appDataDir, dataDir);
        }
    }
}

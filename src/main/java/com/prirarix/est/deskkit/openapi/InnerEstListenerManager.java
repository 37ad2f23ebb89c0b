/*
 * Turns two broadcast actions into calls on an InnerOnEstClientListener. setListener stores the
 * listener and registers both receivers. Each receiver is restricted to senders holding the
 * permission named by a string resource, and is dispatched on the main looper. removeListener
 * unregisters both. REMOTE_RETURN broadcasts map an int extra to onStart or onFinish, and TOAST
 * broadcasts pass their message to onTip.
 */
package com.prirarix.est.deskkit.openapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.bradetro.frame.utils.EstResourceUtils;
import com.bradetro.frame.utils.log.EstLogger;

public class InnerEstListenerManager {

    private static final String TAG = "EstListenerManager";
    private InnerOnEstClientListener listener;
    private Context context;
    private EstBroadcastReceiver mRemoteBroadcastRecv = null;
    private EstTipReceiver tipReceiver = null;

    public InnerEstListenerManager(Context context) {
        this.context = context;
    }

    /**
     * Each call creates and registers a new pair of receivers and overwrites the fields that
     * removeListener later unregisters.
     */
    public void setListener(InnerOnEstClientListener listener) {
        this.listener = listener;
        initStart();
        initTip();
    }

    public void removeListener() {
        try {
            // Both calls share one try, so an exception from the first skips the second. Every
            // exception is swallowed, so a repeated call does not crash.
            context.unregisterReceiver(mRemoteBroadcastRecv);
            context.unregisterReceiver(tipReceiver);
        } catch (Exception ignored) {

        }
    }


    private void initStart() {
        mRemoteBroadcastRecv = new EstBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.com.prirarix.rcor.REMOTE_RETURN");
        // Only broadcasts from holders of the est_permission_exchange permission are delivered.
        // The handler makes onReceive run on the main looper.
        context.registerReceiver(mRemoteBroadcastRecv, intentFilter, EstResourceUtils.getString(context, R.string.est_permission_exchange), new Handler(Looper.getMainLooper()));
    }

    private void initTip() {
        tipReceiver = new EstTipReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.prirarix.est.client.TOAST");
        context.registerReceiver(tipReceiver, intentFilter, EstResourceUtils.getString(context, R.string.est_permission_exchange), new Handler(Looper.getMainLooper()));
    }


    private class EstTipReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            EstLogger.d(TAG, "onReceive：" + intent.getAction());
            switch (intent.getAction()) {
                case "com.prirarix.est.client.TOAST":
                    // If the extra is missing, the message is null and is passed on to onTip as
                    // is.
                    String estMsg = intent.getStringExtra("toast_msg");
                    if (listener != null) {
                        listener.onTip(estMsg);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private class EstBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            EstLogger.d(TAG, "EstBroadcastReceiver action= " + intent.getAction());
            if ("cn.com.prirarix.rcor.REMOTE_RETURN".equals(intent.getAction())) {
                // A missing extra defaults to 0 and so counts as a start. A value of 1 calls
                // onFinish, and other values, such as 2, call nothing.
                int params = intent.getIntExtra("action_remote_params", 0);
                EstLogger.d(TAG, "EstBroadcastReceiver params= " + params);
                if (listener != null) {
                    if (params == 0) {
                        listener.onStart();
                    } else if (params == 1) {
                        listener.onFinish();

                    }
                }
            }
        }
    }
}

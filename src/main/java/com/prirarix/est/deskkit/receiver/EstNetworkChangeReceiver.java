/*
 * Turns the system connectivity broadcast into an EventBus event. For each CONNECTIVITY_ACTION
 * intent that carries extras, it reads again whether a network is available and what type it is,
 * through EstNetworkUtils. It then posts an EstNetworkStatusChangeEvent on the default bus, where
 * subscribers such as EstReceiverManager receive it.
 */
package com.prirarix.est.deskkit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.bradetro.frame.utils.EstNetworkUtils;
import com.bradetro.frame.utils.log.EstLogger;
import com.prirarix.est.deskkit.event.EstNetworkStatusChangeEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Description : Network status change BroadcastReceiver
 */
public class EstNetworkChangeReceiver extends BroadcastReceiver {

    private static final String TAG = "EstNetworkChangeReceiver";


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any other action is dropped, so nothing is posted for broadcasts this receiver does not
        // handle.
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            return;
        }
        EstLogger.d(TAG, "event 网络状态切换广播");
        Bundle extras = intent.getExtras();
        if (null == extras) {
            EstLogger.d(TAG, "boardcase receiver bundle is null ", true);
            return;
        }

        // The state is queried fresh from EstNetworkUtils; the intent extras are only checked for
        // presence, not read.
        boolean available = EstNetworkUtils.isAvailable(context);
        String networkType = EstNetworkUtils.getNetworkType(context);
        EstNetworkStatusChangeEvent changeEvent = new EstNetworkStatusChangeEvent(available, networkType);
        EstLogger.d(TAG, "event = " + changeEvent);
        EventBus.getDefault().post(changeEvent);
    }

}

/*
 * Lifecycle-bound listener that turns network changes into a user message. onCreate registers an
 * EstNetworkChangeReceiver when needNoticeMobileNetwork allows it, subscribes this object to the
 * default EventBus and records the current network type as a baseline. onMessageEvent compares
 * each posted EstNetworkStatusChangeEvent against that baseline and hands a localized string to
 * the consumer. onDestroy undoes both registrations, so onCreate and onDestroy are expected to
 * arrive in pairs from the owning lifecycle.
 */
package com.prirarix.est.deskkit.receiver;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.lifecycle.LifecycleOwner;

import com.bradetro.frame.EstSpaceLifecycleObserver;
import com.bradetro.frame.utils.EstNetworkUtils;
import com.bradetro.frame.utils.EstResourceUtils;
import com.bradetro.frame.utils.log.EstLogger;
import com.prirarix.est.deskkit.event.EstNetworkStatusChangeEvent;
import com.prirarix.est.deskkit.openapi.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 广播注册管理类
 */
@Deprecated
public class EstReceiverManager implements EstSpaceLifecycleObserver {

    private String TAG = "ReceiverManager";

    private Context mContext;

    /**
     * Receives the message text; the caller decides how to show it.
     */
    private Consumer<String> consumer;

    private EstNetworkChangeReceiver networkChangeReceiver;

    /**
     * Baseline network type from EstNetworkUtils.getNetWorkState; onMessageEvent replaces it only
     * with a connected type, never with NETWORK_NONE.
     */
    private int networkType;

    public EstReceiverManager(Context context, Consumer<String> consumer) {
        this.mContext = context;
        this.consumer = consumer;
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        // 接收网络状态
        initNetworkReceiver();
        // 接收toast
        initToastReceiver();
        EventBus.getDefault().register(this);

        networkType = EstNetworkUtils.getNetWorkState(mContext);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        // Leaving the bus first stops events reaching this object during teardown. The receiver
        // unregistration is wrapped because the platform throws when the receiver is not
        // registered with this context.
        EventBus.getDefault().unregister(this);
        try {
            if (null != networkChangeReceiver) {
                mContext.unregisterReceiver(networkChangeReceiver);
            }
        } catch (Exception e) {
            EstLogger.e(TAG, e.toString(), e);
        }
    }

    /**
     * 注册接收网络变化的广播
     */
    private void initNetworkReceiver() {
        // The null check stops a repeated onCreate from registering a second receiver.
        if (needNoticeMobileNetwork() && null == networkChangeReceiver) {
            networkChangeReceiver = new EstNetworkChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mContext.registerReceiver(networkChangeReceiver, filter);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EstNetworkStatusChangeEvent event) {
        // Nothing happens unless needNoticeMobileNetwork returns true; the current type is read
        // again here rather than taken from the event.
        if (needNoticeMobileNetwork()) {
            int curNetworkType = EstNetworkUtils.getNetWorkState(mContext);
            EstLogger.d(TAG, "current network type: " + curNetworkType + " , old network type: " + networkType, true);

            if (curNetworkType == EstNetworkUtils.NetworkType.NETWORK_NONE) {
                consumer.accept(EstResourceUtils.getString(mContext, R.string.est_network_change_exit));
            } else {
                // Example: baseline type A and now a different connected type B sends the message
                // and makes B the baseline. A baseline of NETWORK_NONE (as read in onCreate) and
                // now B sends nothing and just records B. The same type again sends nothing.
                if (networkType != EstNetworkUtils.NetworkType.NETWORK_NONE
                        && networkType != curNetworkType) {
                    // 网络异常之后还原为其他网络时 不提示切换网络
                    consumer.accept(EstResourceUtils.getString(mContext, R.string.est_network_change_exit));
                }
                networkType = curNetworkType;
            }
        }
    }

    private void initToastReceiver() {

    }

    /**
     * 是否需要桌面断连提示
     */
    private boolean needNoticeMobileNetwork() {
        return false;
    }

}

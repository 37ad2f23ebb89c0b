/*
 * Listens for the system volume-change broadcast and, when the music stream changes, passes the
 * music volume from EstVolumeHelper.getMusicVolume to the listener. Call registerReceiver before
 * use and unregisterReceiver when done, because the context holds the receiver until it is
 * unregistered.
 */
package com.prirarix.est.deskkit.components.volume;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * 监听系统多媒体音量变化，回调当前音量（0-100）
 */
public class EstVolumeChangeObserver {
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";

    public interface VolumeChangeListener {
        void onVolumeChanged(int volume);
    }

    private final Context mContext;
    private VolumeChangeListener mVolumeChangeListener;
    private BroadcastReceiver mReceiver;

    public EstVolumeChangeObserver(Context context) {
        mContext = context;
    }

    public void setVolumeChangeListener(VolumeChangeListener listener) {
        mVolumeChangeListener = listener;
    }

    public void registerReceiver() {
        // A second call while registered does nothing, so the receiver is never registered twice.
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The listener is read when each broadcast arrives, so it may be set before or
                // after registering. With no listener set, changes are dropped. Other stream
                // types, or a missing extra (read as -1), are ignored.
                if (VOLUME_CHANGED_ACTION.equals(intent.getAction())
                        && intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1) == AudioManager.STREAM_MUSIC
                        && mVolumeChangeListener != null) {
                    mVolumeChangeListener.onVolumeChanged(EstVolumeHelper.getMusicVolume(mContext));
                }
            }
        };
        mContext.registerReceiver(mReceiver, new IntentFilter(VOLUME_CHANGED_ACTION));
    }

    public void unregisterReceiver() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            // Clearing the field lets a later registerReceiver register again, and makes a second
            // unregister a no-op.
            mReceiver = null;
        }
    }
}

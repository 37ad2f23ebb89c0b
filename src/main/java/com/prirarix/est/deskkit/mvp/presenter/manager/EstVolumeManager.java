/*
 * Keeps the terminal's music volume and the remote desktop's volume in step in both directions.
 * onCreate starts a volume-change receiver and subscribes to EventBus, and onDestroy undoes both,
 * so the two lifecycle calls must come in pairs. Local changes are debounced through a main-thread
 * handler and then pushed to the desktop through EstSpiceProxy. Desktop events, delivered on the
 * main thread, set the local music or record volume.
 */
package com.prirarix.est.deskkit.mvp.presenter.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;

import com.bradetro.frame.EstSpaceLifecycleObserver;
import com.bradetro.frame.utils.log.EstLogger;
import com.prirarix.est.deskkit.EstSpiceConst;
import com.prirarix.est.deskkit.EstSpiceProxy;
import com.prirarix.est.deskkit.bean.EstSpiceVolumeRangeBean;
import com.prirarix.est.deskkit.components.volume.EstVolumeChangeObserver;
import com.prirarix.est.deskkit.components.volume.EstVolumeHelper;
import com.prirarix.est.deskkit.event.EstSpiceNotifyEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EstVolumeManager implements EstSpaceLifecycleObserver {
    private String TAG = "EstVolumeManager";
    private EstVolumeChangeObserver mVolumeChangeObserver;
    private Context mContext;

    public EstVolumeManager(Context context) {
        mContext = context;
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        EstLogger.d(TAG, "onCreate");
        // The receiver is set up before the EventBus subscription, so local changes are watched
        // before any desktop event can change the volume.
        registerVolumeChangeReceiver();
        //注册EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        EstLogger.d(TAG, "onDestroy");
        // Besides unregistering the receiver, this drops any pending sync, so no volume is sent to
        // the desktop after destroy.
        unregisterVolumeChangeReceiver();
        //反注册EventBus
        EventBus.getDefault().unregister(this);
    }


    /**
     * 注册音量变化广播接收者
     */
    private void registerVolumeChangeReceiver() {
        //注册音量变化广播接收者（终端音量变化时同步到EST桌面）
        mVolumeChangeObserver = new EstVolumeChangeObserver(mContext);
        mVolumeChangeObserver.setVolumeChangeListener(new EstVolumeChangeObserver.VolumeChangeListener() {
            @Override
            public void onVolumeChanged(int volume) {
                //桌面音量变化后1秒内引起的终端音量变化不同步，避免循环
                //不立即同步，而是变化停止后同步
                if (System.currentTimeMillis() - EstSpiceProxy.getEstVolumeChangeTimestamp() > 1000L) {
                    if (handler != null) {
                        //如果已经有一个定时任务，则移除，然后重新加入
                        handler.removeCallbacks(changeTerminalVolume);
                    }
                    // Each new change pushes the sync back. A burst at 0, 300 and 700 ms sends one
                    // sync, at about 1700 ms.
                    handler.postDelayed(changeTerminalVolume, 1000);
                }
            }
        });
        mVolumeChangeObserver.registerReceiver();
    }

    /**
     * 取消注册音量变化广播接收者
     */
    private void unregisterVolumeChangeReceiver() {
        //取消注册音量变化广播接收者
        if (mVolumeChangeObserver != null) {
            mVolumeChangeObserver.unregisterReceiver();
        }
        // Without this, a sync scheduled just before destroy would still run and call
        // EstSpiceProxy afterwards.
        handler.removeCallbacks(changeTerminalVolume);
    }

    /**
     * The volume is written only when the current real music volume lies outside
     * minVolume..maxVolume, and then it is set to minVolume. With a range of 30~60, a volume of 80
     * becomes 30, while 45 is left as it is.
     */
    private void estSetVolumeByRange(final int minVolume, final int maxVolume) {
        if (!EstVolumeHelper.isRealMusicVolumeInRange(mContext, minVolume, maxVolume)) {
            EstLogger.d(TAG, "[EST] set terminal volume by range " + minVolume + "~" + maxVolume + " , set music volume " + minVolume);
            EstVolumeHelper.setMusicVolume(mContext, minVolume);
        } else {
            EstLogger.d(TAG, "[EST] set terminal volume by range " + minVolume + "~" + maxVolume + " , is in range");
        }
    }

    /**
     * The requested volume, mapped through getRealMusicVolume, is compared with the current real
     * volume. A value that maps to the current level writes nothing.
     */
    private void estSetVolume(final int volume) {
        //比较大小设置终端音量值
        if (EstVolumeHelper.getRealMusicVolume(mContext, volume) != EstVolumeHelper.getRealMusicVolume(mContext)) {
            EstLogger.d(TAG, "[EST] set terminal volume " + volume);
            EstVolumeHelper.setMusicVolume(mContext, volume);
        }
    }

    /**
     * Unlike the music path, there is no comparison, so every event writes the voice volume.
     */
    private void estSetRecordVolume(final int volume) {
        //设置终端录音音量值
        EstVolumeHelper.setVoiceVolume(mContext, volume);
    }

    /**
     * MAIN mode runs this on the main thread, the same thread as the handler's sync runnable.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EstSpiceNotifyEvent event) {
        int code = event.getCode();
        switch (code) {
            case EstSpiceConst.SPICE_SET_VOLUME_BY_RANGE: //按桌面音量范围设置终端音量
                EstSpiceVolumeRangeBean estSpiceVolumeRangeBean = null;
                if (event.getObj() != null) {
                    estSpiceVolumeRangeBean = (EstSpiceVolumeRangeBean) event.getObj();
                }
                if (estSpiceVolumeRangeBean != null) {
                    estSetVolumeByRange(estSpiceVolumeRangeBean.getMinVolume(), estSpiceVolumeRangeBean.getMaxVolume());
                } else {
                    // An event with no payload falls back to a 50~50 range.
                    estSetVolumeByRange(50, 50);
                }
                break;
            case EstSpiceConst.SPICE_SET_VOLUME: //设置终端音量
                int terminalVolume = 50;
                if (event.getObj() != null) {
                    // The payload is unboxed from Integer, and any other type throws
                    // ClassCastException here.
                    terminalVolume = (int) event.getObj();
                }
                estSetVolume(terminalVolume);
                break;
            case EstSpiceConst.SPICE_SET_RECORD_VOLUME: //设置录音音量
                int recordVolume = 50;
                if (event.getObj() != null) {
                    recordVolume = (int) event.getObj();
                }
                estSetRecordVolume(recordVolume);
                break;
        }
    }

    /**
     * Field initializers run at construction, so this main-looper handler exists before onCreate
     * registers the listener that uses it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable changeTerminalVolume = new Runnable() {
        @Override
        public void run() {
            // The volume is read when the runnable fires, not taken from the broadcast, so the
            // value sent is the one in place after the burst of changes ended.
            int volume = EstVolumeHelper.getMusicVolume(mContext);
            EstLogger.d(TAG, "[LOCAL] recv volume change, terminal volume " + volume + ", then sync to EST");
            //设置远程音量
            EstSpiceProxy.setTerminalVolume(volume);
        }
    };
}

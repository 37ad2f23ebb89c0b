/*
 * Keeps this device's clipboard and the remote side's clipboard in step, as a lifecycle observer.
 * onCreate must run first: it registers for EventBus events and gets the system clipboard that the
 * other methods use. Local text is pushed out through EstSpiceProxy when the window regains focus.
 * Text arriving as EstSpiceClipboardCopyEvent is written into the local clipboard.
 * lastClipboardStr is shared by both directions so that unchanged text is neither re-sent nor
 * echoed back.
 */
package com.prirarix.est.deskkit.mvp.presenter.manager;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import com.bradetro.frame.EstSpaceLifecycleObserver;
import com.bradetro.frame.EstToastUtil;
import com.bradetro.frame.utils.log.EstLogger;
import com.prirarix.est.deskkit.EstSpiceProxy;
import com.prirarix.est.deskkit.event.EstSpiceClipboardCopyEvent;
import com.prirarix.est.deskkit.openapi.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EstClipboardManager implements EstSpaceLifecycleObserver {
    private String TAG = "EstClipboarManager";
    /**
     * Last text seen in either direction; it is set after a push attempt and after a write from an
     * event.
     */
    private String lastClipboardStr;
    private Context mContext;
    /**
     * Stays true until the first focus gain that gets past the disconnect check; that gain is
     * ignored and clears the flag.
     */
    private boolean firstAppFocus = true;
    private ClipboardManager clipboard;

    /**
     * Character limit used in both directions.
     */
    private int MAX_NUM = 5000;

    public EstClipboardManager(Context context) {
        mContext = context;
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        EstLogger.d(TAG,"onCreate");
        EventBus.getDefault().register(this);
        clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);

    }

    @Override
    public void onPause(LifecycleOwner owner) {
        copyVir2Clip();
    }


    @Override
    public void onDestroy(LifecycleOwner owner) {
        EventBus.getDefault().unregister(this);
        EstLogger.d(TAG,"onDestroy");
    }

    /**
     * 窗口焦点变化
     * @param hasFocus
     */
    public void onWindowFocusChanged(boolean hasFocus,boolean disConnect,boolean isConnected) {
        //如果系统通知已连接了，那么触发剪切板的同步，否则就不处理
        if (disConnect) {
            return;
        }
        if (hasFocus) {
            if (firstAppFocus) {
                /*忽略首次获得焦点*/
                firstAppFocus = false;
                return;
            }
            if (isConnected) {
                copyClip2Vir(true);
            } else {
                EstLogger.d(TAG, "no connected no copy");
            }
        }
    }


    /**
     * 复制剪切板内容到虚机
     */
    private void copyClip2Vir(boolean isTip) {
        try{
            // Only the first item of the primary clip is read. If there is no clip or the item has
            // no text, the exception is caught below and lastClipboardStr keeps its old value.
            String clipboardStr = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
            if (TextUtils.isEmpty(clipboardStr)) {
                EstLogger.d(TAG, "clipboardStr is empty");
                return;
            }
            if (!clipboardStr.equals(lastClipboardStr)) {
                // Example: with 6000 chars and isTip true, the tip shows and nothing is sent; with
                // isTip false the same text is sent. Either way the text is recorded below, so a
                // later focus with the clipboard unchanged shows no second tip.
                if (clipboardStr.length() > MAX_NUM && isTip) {
                    EstToastUtil.show(R.string.est_clipboard_max_tip);
                } else {
                    EstSpiceProxy.clipboardOwnerChange(clipboardStr);
                }
            } else {
                EstLogger.d(TAG, "clipboardStr is same as last");
            }
            lastClipboardStr = clipboardStr;
        }catch (Exception e){
            Log.e(TAG, "onWindowFocusChanged: exception"+e.toString());

        }
    }

    /**
     * 接收到虚机内容变化事件
     */
    @Subscribe
    public void onClipboardCopy(EstSpiceClipboardCopyEvent event) {
        String text = event.getContent();
        if (text != null && !text.isEmpty()) {
            if (text.length() > MAX_NUM) {
                EstToastUtil.show("剪贴板已超过最大拷贝" + MAX_NUM + "个字");
            } else {
                ClipData clip = ClipData.newPlainText("text", text);
                lastClipboardStr = text;//先保存值，再赋值剪切板，不进行这里的通知处理
                clipboard.setPrimaryClip(clip);
                EstLogger.i(TAG, "copied length " + text.length());
            }
        }
    }

    private void copyVir2Clip() {
    }
}

/*
 * Exposes TCP client operations to uni-app JavaScript: connect, disconnect, listener registration
 * and request sending, all delegated to the TcpClient singleton. Connect and both send methods
 * each run on a fresh thread. They check that Android reports an available network, then report
 * the outcome through the success or fail callback, with exceptions wrapped by ExceptionInfo. The
 * listener and receiver are static, so all module instances share them, and the latest
 * registration's callback is the one used.
 */
package com.prirarix.rcos.sk.conneckkit.tcp.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.prirarix.rcos.sk.base.log.Logger;
import com.prirarix.rcos.sk.base.log.LoggerFactory;
import com.prirarix.rcos.sk.conneckkit.tcp.client.ConnectionConfig;
import com.prirarix.rcos.sk.conneckkit.tcp.client.MessageReceiver;
import com.prirarix.rcos.sk.conneckkit.tcp.client.TcpClient;
import com.prirarix.rcos.sk.connectkit.api.data.ConnectorAttachment;

import io.dcloud.feature.uniapp.AbsSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

/**
 * TCP Module
 *
 */
public class TcpModule extends UniModule {

    private static final Logger LOGGER = LoggerFactory.getLogger(TcpModule.class);

    /**
     * One listener serves the whole process; registerConnectionListener swaps its callback instead
     * of creating a new listener.
     */
    private static final ConnectorListenerImpl connectionListener = new ConnectorListenerImpl();

    private static final MessageReceiver messageReceiver = new MessageReceiver();


    /**
     * connect
     *
     * @param param connect
     * @param success success
     * @param fail fail
     */
    @UniJSMethod(uiThread = false)
    public synchronized void connect(final ConnectionConfig param, final UniJSCallback success, final UniJSCallback fail) {
        // mUniSDKInstance is read on the calling thread and captured, so the worker uses the
        // instance that was current at call time.
        final AbsSDKInstance sdkInstance = mUniSDKInstance;
        // synchronized only covers starting the thread; the connect itself runs after the lock is
        // released, so overlapping calls are not serialized by it.
        new Thread("sk-connect") {
            @Override
            public void run() {
                try {
                    // The network check comes first, so an offline device fails with
                    // NETWORK_UNREACHABLE before TcpClient is touched.
                    checkNetworkAvailable(sdkInstance.getContext());
                    TcpClient.getInstance().connect(param);
                    invoke(success, null);
                } catch (Exception e) {
                    invoke(fail, ExceptionInfo.wrap(e));
                }
            }
        }.start();
    }

    /**
     * disconnect
     *
     * @param success success
     * @param fail fail
     */
    @UniJSMethod(uiThread = false)
    public synchronized void disconnect(UniJSCallback success, UniJSCallback fail) {
        try {
            // Runs on the JS calling thread, unlike connect; both callbacks are optional here.
            TcpClient.getInstance().disconnect();
            if(success != null) {
                invoke(success, null);
            }
        } catch (Exception e) {
            if(fail != null) {
                invoke(fail, ExceptionInfo.wrap(e));
            }
        }
    }

    /**
     * registerConnectionListener
     *
     * @param options 连接回调
     *
     */
    @UniJSMethod(uiThread = false)
    public synchronized void registerConnectionListener(UniJSCallback options) {
        LOGGER.info("registerConnectionListener...");
        // The callback is set before registering, so events that arrive right after registration
        // already reach JS.
        connectionListener.setCallback(options);
        TcpClient.getInstance().registerConnectionListener(connectionListener);
    }


    /**
     * registerReceiver
     *
     * @param options 接收消息事件
     */
    @UniJSMethod(uiThread = false)
    public synchronized void register(UniJSCallback options) {
        LOGGER.info("register...");
        // Follows the same order as registerConnectionListener: the shared receiver gets its
        // callback first.
        messageReceiver.setCallback(options);
        TcpClient.getInstance().registerReceiver(messageReceiver);
    }


    /**
     * send
     *
     * @param tcpRequest tcpRequest
     * @param success request success
     * @param fail request fail
     */
    @UniJSMethod(uiThread = false)
    public void send(final TcpRequest tcpRequest, final UniJSCallback success, final UniJSCallback fail) {
        final AbsSDKInstance sdkInstance = mUniSDKInstance;
        new Thread("sk-send") {
            @Override
            public void run() {
                try {
                    // The attachment carries apiGroup and apiAction for TcpClient.send, while the
                    // payload itself is tcpRequest.getData().
                    ConnectorAttachment connectorAttachment = new ConnectorAttachment();
                    connectorAttachment.setApiGroup(tcpRequest.getApiGroup());
                    connectorAttachment.setApiAction(tcpRequest.getApiAction());
                    checkNetworkAvailable(sdkInstance.getContext());
                    // This worker thread waits for TcpClient.send, and the result is passed to
                    // success as returned.
                    Object result = TcpClient.getInstance().send(tcpRequest.getData(), connectorAttachment);
                    invoke(success, result);
                } catch (Exception e) {
                    LOGGER.error("SendSyncFailed", e);
                    invoke(fail, ExceptionInfo.wrap(e));
                }
            }
        }.start();
    }


    /**
     * sendAsync
     *
     * @param tcpRequest tcpRequest
     * @param success request success
     * @param fail request fail
     */
    @UniJSMethod(uiThread = false)
    public void sendAsync(final TcpRequest tcpRequest, final UniJSCallback success, final UniJSCallback fail) {
        final AbsSDKInstance sdkInstance = mUniSDKInstance;
        // Follows the same steps as send and differs only in the thread name and log tag; both
        // wait for TcpClient.send on a worker thread.
        new Thread("sk-send-async") {
            @Override
            public void run() {
                try {
                    ConnectorAttachment connectorAttachment = new ConnectorAttachment();
                    connectorAttachment.setApiGroup(tcpRequest.getApiGroup());
                    connectorAttachment.setApiAction(tcpRequest.getApiAction());
                    checkNetworkAvailable(sdkInstance.getContext());
                    Object result = TcpClient.getInstance().send(tcpRequest.getData(), connectorAttachment);
                    invoke(success, result);
                } catch (Exception e) {
                    LOGGER.error("SendAsyncFailed", e);
                    invoke(fail, ExceptionInfo.wrap(e));
                }
            }
        }.start();
    }


    /**
     * A null callback is logged instead of dereferenced, so the worker does not fail on a missing
     * callback.
     */
    private void invoke(UniJSCallback unijsCallback, Object result) {
        if(unijsCallback != null) {
            unijsCallback.invoke(result);
        } else {
            LOGGER.error("invoke callback is null");
        }
    }

    private void invokeAndKeepAlive(UniJSCallback unijsCallback, Object result) {
        if(unijsCallback != null) {
            unijsCallback.invokeAndKeepAlive(result);
        }
    }

    /**
     * 检查网络是否可用
     *
     */
    private void checkNetworkAvailable(Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // checkNetworkAvailable declares no checked exception, so the CodeException built below is
        // unchecked and reaches the callers' catch blocks, which pass it to fail.
        // getActiveNetworkInfo returns null when there is no active network.
        if(activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
            throw CodeException.build(ErrorCode.NETWORK_UNREACHABLE);
        }
    }
}

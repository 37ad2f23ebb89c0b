/*
 * Turns connection lifecycle events from the connector into ConnectionEvent objects and forwards
 * them to the single uni-app JS callback set by setCallback. Open, close and failure events are
 * logged and forwarded, while idle events are only logged. Each forward uses invokeAndKeepAlive,
 * so the same JS function keeps receiving later events.
 */
package com.prirarix.rcos.sk.conneckkit.tcp.android;

import com.alibaba.fastjson.JSONObject;
import com.prirarix.rcos.sk.base.log.Logger;
import com.prirarix.rcos.sk.base.log.LoggerFactory;
import com.prirarix.rcos.sk.connectkit.api.connect.ConnectInfo;
import com.prirarix.rcos.sk.connectkit.api.connect.ConnectorListener;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/**
 * Description: Connector事件监听
 *
 */

public class ConnectorListenerImpl implements ConnectorListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(ConnectorListenerImpl.class);

    /**
     * Starts as null and is replaced on each setCallback; the event handlers call it without a
     * null check, so it must be set before the listener receives events.
     */
    private UniJSCallback callback = null;

    /**
     * Description：设置回调
     *
     * @param callback UniJSCallback
     */

    public void setCallback(UniJSCallback callback) {
        this.callback = callback;
    }
    /**
     * Description: onOpen
     *
     * @param info connectInfo
     */
    @Override
    public void onOpen(ConnectInfo info) {
        LOGGER.info("onOpen:{}", JSONObject.toJSONString(info));

        ConnectionEvent connectionEvent = new ConnectionEvent();
        connectionEvent.setEvent(ConnectionEvent.Event.OPEN);
        connectionEvent.setConnectInfo(info);

        callback.invokeAndKeepAlive(connectionEvent);
    }

    /**
     * Description: onClose
     *
     * @param info connectInfo
     */
    @Override
    public void onClose(ConnectInfo info) {
        LOGGER.info("onClose:{}", JSONObject.toJSONString(info));

        ConnectionEvent connectionEvent = new ConnectionEvent();
        connectionEvent.setEvent(ConnectionEvent.Event.CLOSE);
        connectionEvent.setConnectInfo(info);

        callback.invokeAndKeepAlive(connectionEvent);
    }

    /**
     * Description: onFailure
     *
     * @param info connectInfo
     * @param throwable throwable
     */
    @Override
    public void onFailure(ConnectInfo info, Throwable throwable) {
        LOGGER.error("onFailure:{}", JSONObject.toJSONString(info), throwable);

        ConnectionEvent connectionEvent = new ConnectionEvent();
        connectionEvent.setEvent(ConnectionEvent.Event.FAILURE);
        connectionEvent.setConnectInfo(info);
        // Only the throwable's message reaches JS, and it may be null; the stack trace goes to the
        // log.
        connectionEvent.setMessage(throwable.getMessage());

        callback.invokeAndKeepAlive(connectionEvent);
    }

    /**
     * Description: onIdle
     *
     * @param info connectInfo
     * @param type onIdle IdleType
     */
    @Override
    public void onIdle(ConnectInfo info, IdleType type) {
        // Idle notices are not forwarded to JS.
        LOGGER.info("onIdle:{},type:{}", JSONObject.toJSONString(info), type);
    }
}

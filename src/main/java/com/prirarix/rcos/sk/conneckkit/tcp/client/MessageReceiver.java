/*
 * Turns a message pushed by the server into a TcpRequest and hands it to a uni-app JavaScript
 * callback; setCallback must run before the first push reaches receive.
 */
package com.prirarix.rcos.sk.conneckkit.tcp.client;

import com.alibaba.fastjson.JSONObject;
import com.prirarix.rcos.sk.base.log.Logger;
import com.prirarix.rcos.sk.base.log.LoggerFactory;
import com.prirarix.rcos.sk.conneckkit.tcp.android.TcpRequest;
import com.prirarix.rcos.sk.connectkit.api.data.ConnectorAttachment;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/**
 * Description: 消息接收器
 */
public class MessageReceiver {

    private static final Logger LOGGER = LoggerFactory.getLogger(MessageReceiver.class);

    private UniJSCallback callback = null;

    public MessageReceiver() {

    }

    /**
     * 设置回调函数
     * @param callback 回调函数
     */
    public void setCallback(UniJSCallback callback) {
        this.callback = callback;
    }

    /**
     * 接收消息并回调
     * @param data 数据
     * @param connectorAttachment 接口
     */
    void receive(JSONObject data, ConnectorAttachment connectorAttachment) {
        // Copies group and action from the attachment next to the payload, so the JavaScript side
        // can tell which kind of push arrived.
        TcpRequest request = new TcpRequest();
        request.setApiGroup(connectorAttachment.getApiGroup());
        request.setApiAction(connectorAttachment.getApiAction());
        request.setData(data);
        LOGGER.info("receive notify {}", connectorAttachment.getApiAction());
        // invokeAndKeepAlive leaves the callback usable after this call, so each later push
        // reaches the same JavaScript function.
        callback.invokeAndKeepAlive(request);
    }

}

/*
 * Fans each server push out to every registered MessageReceiver, in registration order.
 */
package com.prirarix.rcos.sk.conneckkit.tcp.client;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.prirarix.rcos.sk.connectkit.api.data.ConnectorAttachment;

import java.util.List;

/**
 * Description: TcpConsumer
 */
public class TcpConsumer implements TcpConsumerInterface {

    private final List<MessageReceiver> receiverList = Lists.newArrayList();

    /**
     * 注册
     *
     * @param messageReceiver 服务端消息接收
     */
    public void register(MessageReceiver messageReceiver) {
        // Duplicates are not filtered, so a receiver registered twice gets each message twice.
        receiverList.add(messageReceiver);
    }

    @Override
    public void consume(JSONObject data, ConnectorAttachment connectorAttachment) {
        // With no receivers registered, a push is dropped without notice.
        for (MessageReceiver messageReceiver : receiverList) {
            messageReceiver.receive(data, connectorAttachment);
        }
    }

}

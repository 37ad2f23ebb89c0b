package com.prirarix.rcos.sk.conneckkit.tcp.client;

import com.alibaba.fastjson.JSONObject;
import com.prirarix.rcos.sk.connectkit.api.annotation.ApiAction;
import com.prirarix.rcos.sk.connectkit.api.annotation.ApiGroup;
import com.prirarix.rcos.sk.connectkit.api.annotation.tcp.Tcp;
import com.prirarix.rcos.sk.connectkit.api.data.ConnectorAttachment;

/**
 * Description: TcpConsume
 */
@Tcp
@ApiGroup(value = "default")
public interface TcpConsumerInterface {

    /**
     * 服务端推送消息方法
     *
     * @param data                数据
     * @param connectorAttachment 请求接口
     */
    @ApiAction(value = "default")
    void consume(JSONObject data, ConnectorAttachment connectorAttachment);

}

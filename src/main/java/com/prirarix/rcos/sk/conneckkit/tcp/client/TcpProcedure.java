package com.prirarix.rcos.sk.conneckkit.tcp.client;

import com.alibaba.fastjson.JSONObject;
import com.prirarix.rcos.sk.base.exception.BusinessException;
import com.prirarix.rcos.sk.connectkit.api.annotation.ApiAction;
import com.prirarix.rcos.sk.connectkit.api.annotation.ApiGroup;
import com.prirarix.rcos.sk.connectkit.api.annotation.tcp.Tcp;
import com.prirarix.rcos.sk.connectkit.api.data.ConnectorAttachment;

/**
 * Description: TcpProduce
 */
@Tcp
@ApiGroup(value = "default")
public interface TcpProcedure {

    /**
     * 客户端消息生产方法
     *
     * @param data                数据
     * @param connectorAttachment 请求接口
     * @return 结果
     * @throws BusinessException 异常
     */
    @ApiAction(value = "default")
    Object produce(JSONObject data, ConnectorAttachment connectorAttachment) throws BusinessException;

}

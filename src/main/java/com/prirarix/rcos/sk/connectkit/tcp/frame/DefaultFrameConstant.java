package com.prirarix.rcos.sk.connectkit.tcp.frame;

import com.prirarix.rcos.sk.connectkit.api.tcp.definition.LengthFieldBasedFrameDefinition;

/**
 * Description: 默认定长帧定义常量配置
 */
public interface DefaultFrameConstant {

    /**
     * 帧头总长度
     */
    int FRAME_HEAD_TOTAL_LENGTH = 15;

    /**
     * 默认成功响应码
     */
    String SUCCESS_RESPONSE_CODE = "0";

    /**
     * 默认定长帧定义
     */
    LengthFieldBasedFrameDefinition DEFAULT_FRAME_DEFINITION = new LengthFieldBasedFrameDefinition(2, 9, 4, 0);
}

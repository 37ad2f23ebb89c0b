package com.prirarix.rcos.sk.connectkit.api.mq;

import com.prirarix.rcos.sk.base.exception.BusinessException;

/**
 * Description: MQ消息回执器, 消息订阅者需要确认消息属于什么状态
 */
public interface MqResponder {

    /**
     * 消息成功处理完回复
     *
     * @throws BusinessException BusinessException
     */
    void success() throws BusinessException;

    /**
     * 消息订阅者处理异常失败回复
     *
     * @throws BusinessException BusinessException
     */
    void fail() throws BusinessException;

    /**
     * 消息订阅者由于批量积压等原因,不能即使处理部分消息的回复
     *
     * @throws BusinessException BusinessException
     */
    void abandon() throws BusinessException;

    /**
     * 获取消息ID
     *
     * @return id id
     */
    long getMessageId();
}

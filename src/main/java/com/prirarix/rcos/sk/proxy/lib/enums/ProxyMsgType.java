/*
 * Names the three kinds of inter-process message. Each constant carries a string equal to its own
 * constant name, which getMsgTypeName returns for use as the message type text.
 */
package com.prirarix.rcos.sk.proxy.lib.enums;

/**
 * Description: 进程间通信消息类型的枚举
 */
public enum ProxyMsgType {

    /**
     * 设置管理器信息
     */
    SET_MANAGER_INFO("SET_MANAGER_INFO"),

    /**
     * 添加RCDProxy服务
     */
    ADD_SERVERS("ADD_SERVERS"),

    /**
     * 删除RCDProxy服务
     */
    DELETE_SERVERS("DELETE_SERVERS");

    private String msgTypeName;

    ProxyMsgType(String msgTypeName) {
        this.msgTypeName = msgTypeName;
    }

    public String getMsgTypeName() {
        return msgTypeName;
    }
}

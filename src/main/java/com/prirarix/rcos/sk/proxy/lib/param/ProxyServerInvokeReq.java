/*
 * Builds the JSON request sent to the proxy library. The @JSONField names give the "Head", "Body",
 * "Module" and "MsgType" keys. The Head has no setters, so one is made only through
 * HeaderBuilder.build and then passed to setHead. After setBody, toRequestString serializes the
 * whole request.
 */
package com.prirarix.rcos.sk.proxy.lib.param;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

/**
 * Description: 调用代理动态库的请求: {"Head":{"Module":..,"MsgType":..},"Body":{..}}
 *
 * @param <T> 消息体类型
 */
public class ProxyServerInvokeReq<T> {

    @JSONField(name = "Head")
    private Head head;

    @JSONField(name = "Body")
    private T body;

    public Head getHead() {
        return head;
    }

    public void setHead(Head head) {
        this.head = head;
    }

    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }

    /**
     * 转成传给动态库的JSON串
     *
     * @return JSON串
     */
    public String toRequestString() {
        // fastjson serializes through the getters and the renamed keys. Under its default settings
        // it omits null fields, so a request without a body has no "Body" key.
        return JSON.toJSONString(this);
    }

    /**
     * 消息头: 调用模块名和消息类型
     */
    public static class Head {

        @JSONField(name = "Module")
        private String module;

        @JSONField(name = "MsgType")
        private String msgType;

        public String getModule() {
            return module;
        }

        public String getMsgType() {
            return msgType;
        }
    }

    /**
     * 消息头构造器
     */
    public static class HeaderBuilder {

        private HeaderBuilder() {
        }

        /**
         * The private constructor leaves this static method as the only entry point. For example,
         * build("M", "T") serializes as {"Module":"M","MsgType":"T"} inside "Head".
         */
        public static Head build(String module, String msgType) {
            Head head = new Head();
            head.module = module;
            head.msgType = msgType;
            return head;
        }
    }
}

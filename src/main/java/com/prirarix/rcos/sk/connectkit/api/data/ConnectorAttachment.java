/*
 * Carries the extra values attached to one call as plain strings: the apiGroup and apiAction
 * routing pair, an idempotency ID, tracing fields, the request frame's ID, a millisecond
 * timestamp, a transaction ID, an auth token and a nonce. Every field is a String, so values such
 * as timestamp and sampled arrive as text and must be parsed by whoever reads them. The class
 * implements Serializable, so an instance can be written with Java serialization as a whole.
 */
package com.prirarix.rcos.sk.connectkit.api.data;

import java.io.Serializable;

/**
 * Description: 调用的附加参数 (路由、幂等、追踪等信息)
 */
public class ConnectorAttachment implements Serializable {

    /**
     * 接口分组
     */
    private String apiGroup;

    /**
     * 接口功能
     */
    private String apiAction;

    /**
     * 幂等ID
     */
    private String idempotentId;

    /**
     * 追踪ID
     */
    private String traceId;

    private String spanId;

    /**
     * 是否采样
     */
    private String sampled;

    /**
     * 消息ID, 即请求帧的 frameId
     */
    private String msgId;

    /**
     * 调用时间戳(毫秒)
     */
    private String timestamp;

    /**
     * 事务ID
     */
    private String transactionId;

    /**
     * 认证令牌
     */
    private String authToken;

    /**
     * 随机数
     */
    private String nonce;

    public String getApiGroup() {
        return apiGroup;
    }

    public void setApiGroup(String apiGroup) {
        this.apiGroup = apiGroup;
    }

    public String getApiAction() {
        return apiAction;
    }

    public void setApiAction(String apiAction) {
        this.apiAction = apiAction;
    }

    public String getIdempotentId() {
        return idempotentId;
    }

    public void setIdempotentId(String idempotentId) {
        this.idempotentId = idempotentId;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getSpanId() {
        return spanId;
    }

    public void setSpanId(String spanId) {
        this.spanId = spanId;
    }

    public String getSampled() {
        return sampled;
    }

    public void setSampled(String sampled) {
        this.sampled = sampled;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    @Override
    public String toString() {
        // Prints only apiGroup, apiAction, msgId, idempotentId and traceId. The spanId, sampled,
        // timestamp, transactionId, authToken and nonce fields never appear in this string, so a
        // log line built from it cannot be used to recover them.
        return "ConnectorAttachment{apiGroup='" + apiGroup + "', apiAction='" + apiAction + "', msgId='" + msgId
                + "', idempotentId='" + idempotentId + "', traceId='" + traceId + "'}";
    }

}

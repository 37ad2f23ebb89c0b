/*
 * Holds the header carried inside a TCP frame's body: the apiGroup and apiAction routing pair, a
 * frameId that pairs a response with its request, a reqFrame flag that tells the two apart, and
 * the idempotency and tracing strings. ConnectorAttachment uses the same names for these values
 * and documents its msgId as the request frame's frameId.
 */
package com.prirarix.rcos.sk.connectkit.tcp.frame;

/**
 * Description: TCP帧 body 中的头部信息
 */
public class BodyHeader {

    /**
     * 接口分组
     */
    private String apiGroup;

    /**
     * 接口功能
     */
    private String apiAction;

    /**
     * 帧ID, 响应帧与请求帧相同
     */
    private String frameId;

    /**
     * true 请求帧, false 响应帧
     */
    private Boolean reqFrame;

    private String idempotentId;

    private String traceId;

    private String spanId;

    private String sampled;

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

    public String getFrameId() {
        return frameId;
    }

    public void setFrameId(String frameId) {
        this.frameId = frameId;
    }

    /**
     * Returns a Boolean that is null when the flag was never set, which is neither request nor
     * response. Check it for null before unboxing.
     */
    public Boolean getReqFrame() {
        return reqFrame;
    }

    public void setReqFrame(Boolean reqFrame) {
        this.reqFrame = reqFrame;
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
}

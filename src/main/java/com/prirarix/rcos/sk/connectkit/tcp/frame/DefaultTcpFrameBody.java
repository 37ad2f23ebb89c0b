/*
 * Pairs a BodyHeader with a business payload of type T, a result code and a message, forming one
 * TCP frame body. The code is a String, so success is the text "0" and must be compared with
 * equals rather than numerically. A null code matches neither success nor any failure value.
 */
package com.prirarix.rcos.sk.connectkit.tcp.frame;

/**
 * Description: TCP帧的 body
 */
public class DefaultTcpFrameBody<T> {

    /**
     * 头部
     */
    private BodyHeader header;

    /**
     * 业务数据
     */
    private T businessData;

    /**
     * 响应码, "0" 表示成功
     */
    private String code;

    /**
     * 错误信息
     */
    private String msg;

    public BodyHeader getHeader() {
        return header;
    }

    public void setHeader(BodyHeader header) {
        this.header = header;
    }

    public T getBusinessData() {
        return businessData;
    }

    public void setBusinessData(T businessData) {
        this.businessData = businessData;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}

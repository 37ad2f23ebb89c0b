/*
 * Mutable connection event for the page: an OPEN, CLOSE or FAILURE type, the connection's
 * ConnectInfo and an optional message. All fields start null until their setters are called.
 */
package com.prirarix.rcos.sk.conneckkit.tcp.android;

import com.prirarix.rcos.sk.connectkit.api.connect.ConnectInfo;

/**
 * Description: 推送给页面的连接事件
 */
public class ConnectionEvent {

    /**
     * 连接事件类型
     */
    public enum Event {
        OPEN,
        CLOSE,
        FAILURE
    }

    private Event event;

    private ConnectInfo connectInfo;

    /**
     * 失败原因, 仅 FAILURE 事件有
     */
    private String message;

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public ConnectInfo getConnectInfo() {
        return connectInfo;
    }

    public void setConnectInfo(ConnectInfo connectInfo) {
        this.connectInfo = connectInfo;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

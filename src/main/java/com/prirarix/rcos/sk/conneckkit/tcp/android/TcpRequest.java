/*
 * Mutable route-and-payload bean used both for requests from the page and for messages pushed to
 * it. apiGroup and apiAction name the target, and data carries a fastjson JSONObject. All fields
 * start null.
 */
package com.prirarix.rcos.sk.conneckkit.tcp.android;

import com.alibaba.fastjson.JSONObject;

/**
 * Description: 页面的TCP请求, 也是推送给页面的消息: 路由 apiGroup + apiAction 和数据
 */
public class TcpRequest {

    private String apiGroup;

    private String apiAction;

    /**
     * Null until set, so readers must handle a request with no data.
     */
    private JSONObject data;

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

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}

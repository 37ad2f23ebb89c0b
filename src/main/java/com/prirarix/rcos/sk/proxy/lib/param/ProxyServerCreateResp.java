/*
 * Response body that reads an array of service descriptions from the JSON key "Results". The field
 * stays null when that key is absent.
 */
package com.prirarix.rcos.sk.proxy.lib.param;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Description: ProxyServerCreateResp
 */
public class ProxyServerCreateResp {

    /**
     * 代理服务信息
     */
    @JSONField(name = "Results")
    private ProxyServiceBody[] serviceArr;

    public ProxyServiceBody[] getServiceArr() {
        return serviceArr;
    }

    public void setServiceArr(ProxyServiceBody[] serviceArr) {
        this.serviceArr = serviceArr;
    }
}

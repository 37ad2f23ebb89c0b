/*
 * Request body that wraps an array of service descriptions under the JSON key "Servers". The field
 * starts as null and remains null until setServiceArr is called.
 */
package com.prirarix.rcos.sk.proxy.lib.param;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Description: ProxyServerCreateBody
 */
public class ProxyServerCreateBody {

    /**
     * 代理服务信息
     */
    @JSONField(name = "Servers")
    private ProxyServiceBody[] serviceArr;

    public ProxyServiceBody[] getServiceArr() {
        return serviceArr;
    }

    public void setServiceArr(ProxyServiceBody[] serviceArr) {
        this.serviceArr = serviceArr;
    }
}

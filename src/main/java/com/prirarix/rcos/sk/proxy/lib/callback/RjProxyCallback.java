package com.prirarix.rcos.sk.proxy.lib.callback;

import com.sun.jna.Callback;

/**
 * Description: 回调
 */
public interface RjProxyCallback extends Callback {

    /**
     * 回调方法
     *
     * @param data 数据
     * @return int
     */
    int callback(String data);
}

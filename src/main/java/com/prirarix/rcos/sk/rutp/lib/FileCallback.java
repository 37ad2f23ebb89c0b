/*
 * Passes responses from native code to a JS callback, parsing each JSON string with fastjson and
 * keeping the callback alive for later responses.
 */
package com.prirarix.rcos.sk.rutp.lib;

import com.alibaba.fastjson.JSON;
import com.prirarix.rcos.sk.rutp.lib.callback.RjFileCallback;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileCallback implements RjFileCallback {
    private static final Logger LOGGER = LoggerFactory.getLogger(FileCallback.class);
    private UniJSCallback callback;

    public void setCallback(UniJSCallback callback) {
        this.callback = callback;
    }

    @Override
    public void callback(String resp) {
        LOGGER.info("callback. resp={}", resp);
        // setCallback must run before the first response arrives, because the field is used
        // without a check.
        callback.invokeAndKeepAlive(JSON.parse(resp));
    }

}

// Stand-in for the uni-app host's callback (io.dcloud.feature.uniapp.bridge.UniJSCallback): a JS
// function the page passed to a native method. invoke calls it once and releases it;
// invokeAndKeepAlive calls it and keeps it for later calls.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {

    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}

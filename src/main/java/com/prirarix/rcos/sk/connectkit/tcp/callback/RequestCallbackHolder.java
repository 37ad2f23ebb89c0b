/*
 * Keeps a process-wide registry of pending synchronous calls, keyed by request id. The registry is
 * a static ConcurrentHashMap, so the thread that waits and the thread that receives the response
 * can share entries without extra locking.
 */
package com.prirarix.rcos.sk.connectkit.tcp.callback;

import java.util.concurrent.ConcurrentHashMap;

import org.springframework.util.Assert;

/**
 * Description: 存储同步阻塞的调用凭据（让监听到的响应者通知凭据，并让发送方不阻滞）
 */
public class RequestCallbackHolder {
    /**
     * key：唯一凭据，value：请求凭据的承载对象
     */
    private static final ConcurrentHashMap<String, RequestCallback> REQUEST_CALLBACK_MAP = new ConcurrentHashMap<>(128);

    /**
     * Description:添加一个凭据
     *
     * @param requestCallback 请求凭据的承载对象
     */
    public static void addRequestCallback(RequestCallback requestCallback) {
        Assert.notNull(requestCallback, "requestCallback is null.");
        // Adding a callback whose id is already present replaces the earlier entry.
        REQUEST_CALLBACK_MAP.put(requestCallback.getId(), requestCallback);
    }

    /**
     * Description:根据唯一标识删除
     *
     * @param requestId 唯一标识
     * @return 请求凭据的承载对象
     */
    public static RequestCallback removeRequestCallback(String requestId) {
        Assert.notNull(requestId, "唯一标识不能为空");
        // This returns null when the id is absent, for example when get has already removed it.
        return REQUEST_CALLBACK_MAP.remove(requestId);
    }
}

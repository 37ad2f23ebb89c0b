/*
 * Bridges uni-app JavaScript to the native RUTP libraries: messages are serialized to JSON, sent
 * on a shared background pool, and answered through success or fail callbacks. Both send methods
 * parse the response, ask the library to free the native memory named by its pointer field, then
 * pass the parsed object on. The callback objects and executor are static, so every module
 * instance shares them and their registration with the library holders.
 */
package com.prirarix.rcos.sk.rutp.android;

import com.alibaba.fastjson.JSONObject;
import com.prirarix.rcos.sk.rutp.lib.FileCallback;
import com.prirarix.rcos.sk.rutp.lib.FileManagerLibHolder;
import com.prirarix.rcos.sk.rutp.lib.LogCallback;
import com.prirarix.rcos.sk.rutp.lib.RutpConnectionLibHolder;
import com.prirarix.rcos.sk.rutp.lib.SpaceCallback;
import com.prirarix.rcos.sk.rutp.lib.callback.RjLogCallback;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Description: 处理RUTP模块消息
 */
public class RutpModule extends UniModule {
    private static final Logger LOGGER = LoggerFactory.getLogger(RutpModule.class);

    private static final RjLogCallback logCallback = new LogCallback();
    private static final FileCallback fileCallback = new FileCallback();
    private static final SpaceCallback spaceCallback = new SpaceCallback();
    /**
     * Four threads shared by all instances; further messages queue until a thread is free, and
     * results may arrive in a different order than the calls were made.
     */
    private static final ScheduledExecutorService EXECUTOR = Executors.newScheduledThreadPool(4);

    /**
     * 设置日志回调
     */
    @UniJSMethod(uiThread = false)
    public void setLogCallback() {
        LOGGER.info("setLogCallback...");
        // Hands the shared static LogCallback to the file manager library; nothing is passed in
        // from JS.
        FileManagerLibHolder.getInstance().setLog(logCallback);
    }

    /**
     * 发送同步消息
     *
     * @param message 同步消息
     */
    @UniJSMethod(uiThread = false)
    public void syncMessage(RutpMessage message, UniJSCallback successcallback, UniJSCallback failcallback) {
        // Runs on the pool so the caller returns at once; the answer comes only through the
        // callbacks.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The message is serialized through its handle and data getters.
                    String req = JSONObject.toJSONString(message);
                    String resp = RutpConnectionLibHolder.getInstance().syncMessage(req);
                    LOGGER.info("rutpSyncMessage. req={}, resp={}", req, resp);
                    JSONObject jsonObject = JSONObject.parseObject(resp);
                    // 新建临时内存指针，释放指向C分配内存的地址
                    JSONObject pointerMessage = new JSONObject();
                    // If parsing yields no object, getString throws and the exception reaches
                    // failcallback; a response without a pointer field puts null here.
                    pointerMessage.put("pointer", jsonObject.getString("pointer"));
                    // Freed only after the response has been parsed into jsonObject, which still
                    // holds the pointer field when handed to the success callback.
                    RutpConnectionLibHolder.getInstance().freeMemory(pointerMessage.toJSONString());
                    invoke(successcallback, jsonObject);
                } catch (Exception e) {
                    // Any exception in the block, including in the native call or the free, is
                    // wrapped by RutpModuleExceptionInfo.wrap and sent to failcallback.
                    invoke(failcallback, RutpModuleExceptionInfo.wrap(e));
                }

            }
        });

    }

    /**
     * 向服务器发送消息
     *
     * @param req             请求消息
     * @param successcallback 回调成功
     * @param failcallback    回调失败
     */
    @UniJSMethod(uiThread = false)
    public void sendMessage(RutpMessage req, UniJSCallback successcallback, UniJSCallback failcallback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String reqContent = JSONObject.toJSONString(req);
                    // Same flow as syncMessage, but both the send and the free go through
                    // FileManagerLibHolder rather than RutpConnectionLibHolder.
                    String resp = FileManagerLibHolder.getInstance().sendMessage(reqContent);
                    LOGGER.info("rutpSendMessage. req={}, resp={}", reqContent, resp);
                    JSONObject jsonObject = JSONObject.parseObject(resp);
                    // 新建临时内存指针，释放指向C分配内存的地址
                    JSONObject pointerMessage = new JSONObject();
                    pointerMessage.put("pointer", jsonObject.getString("pointer"));
                    FileManagerLibHolder.getInstance().freeMemory(pointerMessage.toJSONString());
                    invoke(successcallback, jsonObject);
                } catch (Exception e) {
                    invoke(failcallback, RutpModuleExceptionInfo.wrap(e));
                }

            }
        });
    }

    /**
     * 设置文件回调与空间回调
     *
     * @param callback 回调
     */
    @UniJSMethod(uiThread = false)
    public void setCallback(UniJSCallback callback) {
        LOGGER.info("setCallback");
        // The JS callback is attached to the shared fileCallback before that object is registered
        // with the library.
        fileCallback.setCallback(callback);
        FileManagerLibHolder.getInstance().setCallback(fileCallback);
        FileManagerLibHolder.getInstance().setSpaceInterface(spaceCallback);
    }


    private void invoke(UniJSCallback callback, Object result) {
        if (null != callback) {
            callback.invoke(result);
        }
    }

    private void invokeAndKeepAlive(UniJSCallback callback, Object result) {
        if (null != callback) {
            callback.invokeAndKeepAlive(result);
        }
    }
}

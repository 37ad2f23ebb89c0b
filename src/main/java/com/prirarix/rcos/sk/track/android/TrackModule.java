/*
 * Exposes native analytics calls to JS. Each annotated method queues a task on a shared pool of
 * four threads, then calls the matching SkTrackLib function with its parameters serialised to
 * JSON. A result of 0 goes to the success callback; any other code, or a thrown exception, goes to
 * fail. Tasks run concurrently and in no fixed order, so a track call may reach native code before
 * init has finished.
 */
package com.prirarix.rcos.sk.track.android;

import com.alibaba.fastjson.JSONObject;
import com.prirarix.rcos.sk.track.lib.SkTrackLibHolder;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrackModule extends UniModule {

    /**
     * 默认错误码
     */
    private static final int DEFAULT_ERROR_CODE = 500;

    /**
     * 默认成功码
     */
    private static final int DEFAULT_SUCCESS_CODE = 0;

    private static final String DEFAULT_LOG_LEVER = "0";

    /**
     * Fixed base path that init sends as basePath; nothing passed from JS changes it.
     */
    private static final String DEFAULT_LOG_PATH =
            "/sdcard/Android/data/cn.com.prirarix.rcd" + ".uws/apps/__UNI__163441C/doc/log/track/";

    private static final Logger LOGGER = LoggerFactory.getLogger(TrackModule.class);

    /**
     * Static, so all module instances share these four threads; every method returns at once, and
     * callbacks fire from pool threads.
     */
    private static final ScheduledExecutorService EXECUTOR = Executors.newScheduledThreadPool(4);

    /**
     * The param argument goes unused: the DTO sent to native code carries only the fixed base
     * path.
     */
    @UniJSMethod(uiThread = false)
    public void init(JSONObject param, UniJSCallback success, UniJSCallback fail) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                LOGGER.info("init");
                try {
                    TrackModuleInitDTO dto = new TrackModuleInitDTO();
                    dto.setBasePath(DEFAULT_LOG_PATH);
                    int code = SkTrackLibHolder.getInstance().skAnalyticsInit(JSONObject.toJSONString(dto));
                    checkAndInvoke(success, fail, code);
                } catch (Exception ex) {
                    // Unlike the other methods, init hands fail a wrapped form of the exception
                    // instead of the bare code 500.
                    invoke(fail, TrackModuleExceptionInfo.wrap(ex));
                }
            }
        });
    }

    /**
     * 按选项启动
     *
     * @param param   param
     * @param success 成功回调
     * @param fail    错误回调
     */
    @UniJSMethod(uiThread = false)
    public void startWithOptions(JSONObject param, UniJSCallback success, UniJSCallback fail) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                LOGGER.info("startWithOptions");
                try {
                    // A null param throws NullPointerException here, and the catch turns it into
                    // fail with 500.
                    int code = SkTrackLibHolder.getInstance()
                            .skAnalyticsStartWithOptions(param.toJSONString());
                    checkAndInvoke(success, fail, code);
                } catch (Exception ex) {
                    invoke(fail, DEFAULT_ERROR_CODE);
                }
            }
        });
    }

    /**
     * 设置通用设置
     *
     * @param param   param
     * @param success 成功回调
     * @param fail    错误回调
     */
    @UniJSMethod(uiThread = false)
    public void setOptions(JSONObject param, UniJSCallback success, UniJSCallback fail) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                LOGGER.info("setOptions");
                try {
                    int code = SkTrackLibHolder.getInstance().skAnalyticsSetOptions(param.toJSONString());
                    checkAndInvoke(success, fail, code);
                } catch (Exception ex) {
                    invoke(fail, DEFAULT_ERROR_CODE);
                }
            }
        });
    }

    /**
     * 设置公共设置
     *
     * @param param   param
     * @param success 成功回调
     * @param fail    错误回调
     */
    @UniJSMethod(uiThread = false)
    public void setCommonData(JSONObject param, UniJSCallback success, UniJSCallback fail) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                LOGGER.info("setCommonData");
                try {
                    int code = SkTrackLibHolder.getInstance().skAnalyticsSetCommonData(param.toJSONString());
                    checkAndInvoke(success, fail, code);
                } catch (Exception ex) {
                    invoke(fail, DEFAULT_ERROR_CODE);
                }
            }
        });
    }

    /**
     * @param type    事件类型
     * @param param   param
     * @param success success
     * @param fail    fail
     */
    @UniJSMethod(uiThread = false)
    public void track(final String type, final JSONObject param, final UniJSCallback success,
            final UniJSCallback fail) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                LOGGER.info("track");
                try {
                    // type is passed to native code as it is; only param is serialised to JSON.
                    int code = SkTrackLibHolder.getInstance().skAnalyticsTrack(type, param.toJSONString());
                    checkAndInvoke(success, fail, code);
                } catch (Exception ex) {
                    invoke(fail, DEFAULT_ERROR_CODE);
                }
            }
        });
    }

    /**
     * For example, a native result of 0 calls success with 0, while -1 calls fail with -1.
     */
    private void checkAndInvoke(UniJSCallback success, UniJSCallback fail, int code) {
        if (code == DEFAULT_SUCCESS_CODE) {
            invoke(success, code);
        } else {
            invoke(fail, code);
        }
    }

    /**
     * Null callbacks are skipped, so JS may leave out either one.
     */
    private void invoke(UniJSCallback callback, Object data) {
        if (callback != null) {
            callback.invoke(data);
        }
    }
}

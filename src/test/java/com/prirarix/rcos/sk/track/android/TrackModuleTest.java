package com.prirarix.rcos.sk.track.android;

import com.prirarix.rcos.sk.JsCallbackRecorder;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.AbsSDKInstance;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The page drives TrackModule over the sk_analytics stand-in (stubs/native), which appends
 * what is tracked to a file under the base path init gives it. The library is initialised once per
 * JVM, so the call before init and the job run in one test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackModuleTest {

    /** The base path TrackModule.init hands to the library, and the stand-in's file under it. */
    private static final File TRACKED = new File(
            "/sdcard/Android/data/cn.com.prirarix.rcd.uws/apps/__UNI__163441C/doc/log/track/sk_analytics.log");

    @Test
    public void trackBeforeInitFailsThenInitAndTrackedDataReachTheFile() throws Exception {
        TrackModule module = new TrackModule();
        module.mUniSDKInstance = new AbsSDKInstance(RuntimeEnvironment.getApplication()) {
        };
        module.mWXSDKInstance = module.mUniSDKInstance;
        TRACKED.delete();

        JsCallbackRecorder fail = new JsCallbackRecorder();
        module.track("click", json("{\"button\":\"ok\"}"), new JsCallbackRecorder(), fail);
        assertEquals(1, fail.next());

        JsCallbackRecorder success = new JsCallbackRecorder();
        module.init(new JSONObject(), success, new JsCallbackRecorder());
        assertEquals(0, success.next());
        module.startWithOptions(json("{\"appId\":\"uws\"}"), success, new JsCallbackRecorder());
        assertEquals(0, success.next());
        module.setOptions(json("{\"upload\":false}"), success, new JsCallbackRecorder());
        assertEquals(0, success.next());
        module.setCommonData(json("{\"user\":\"u1\"}"), success, new JsCallbackRecorder());
        assertEquals(0, success.next());
        module.track("click", json("{\"button\":\"ok\"}"), success, new JsCallbackRecorder());
        assertEquals(0, success.next());

        try {
            assertEquals(Arrays.asList("start\t{\"appId\":\"uws\"}", "options\t{\"upload\":false}",
                    "common\t{\"user\":\"u1\"}", "track\tclick\t{\"button\":\"ok\"}"),
                    Files.readAllLines(TRACKED.toPath(), StandardCharsets.UTF_8));
        } finally {
            TRACKED.delete();
        }
    }

    /** The page's argument, bound by fastjson as the host does. */
    private static JSONObject json(String text) {
        return JSON.parseObject(text);
    }
}

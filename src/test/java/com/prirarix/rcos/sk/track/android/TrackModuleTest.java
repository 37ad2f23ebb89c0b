package com.prirarix.rcos.sk.track.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.AbsSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 9: the page drives TrackModule over the sk_analytics stand-in (stubs/native), which appends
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

        Recorder fail = new Recorder();
        module.track("click", json("{\"button\":\"ok\"}"), new Recorder(), fail);
        assertEquals(1, fail.next());

        Recorder success = new Recorder();
        module.init(new JSONObject(), success, new Recorder());
        assertEquals(0, success.next());
        module.startWithOptions(json("{\"appId\":\"uws\"}"), success, new Recorder());
        assertEquals(0, success.next());
        module.setOptions(json("{\"upload\":false}"), success, new Recorder());
        assertEquals(0, success.next());
        module.setCommonData(json("{\"user\":\"u1\"}"), success, new Recorder());
        assertEquals(0, success.next());
        module.track("click", json("{\"button\":\"ok\"}"), success, new Recorder());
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

    /** A JS callback: records every value it is called with. */
    static final class Recorder implements UniJSCallback {

        private final BlockingQueue<Object> values = new LinkedBlockingQueue<>();

        @Override
        public void invoke(Object data) {
            values.add(data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            values.add(data);
        }

        Object next() throws InterruptedException {
            Object value = values.poll(10, TimeUnit.SECONDS);
            assertTrue("callback not called", value != null);
            return value;
        }
    }
}

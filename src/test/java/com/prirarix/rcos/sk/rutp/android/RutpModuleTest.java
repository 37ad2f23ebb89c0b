/*
 * Robolectric tests that pass RutpModule a page's message and check its replies, its file events
 * and its log lines. setUp gives the module a page on the application context and attaches an
 * in-memory logback appender to the module's logger; tearDown detaches it. sendMessage and
 * syncMessage each get a RutpMessage bound by fastjson and should answer with the request's handle
 * and data plus a reply pointer, and sendMessage also adds the free storage space and sends the
 * same data to the callback set by setCallback. A message without a handle fails with code 500 and
 * a warning in the log.
 */
package com.prirarix.rcos.sk.rutp.android;

import com.prirarix.rcos.sk.JsCallbackRecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.AbsSDKInstance;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.slf4j.LoggerFactory;

/**
 * The page drives RutpModule over the FileManager and RutpConnection stand-ins
 * (stubs/native), which answer each message from the request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RutpModuleTest {

    private final RutpModule module = new RutpModule();

    /**
     * Keeps every logged event in its list so a test can search the module's log lines afterwards.
     */
    private final ListAppender<ILoggingEvent> log = new ListAppender<>();

    @Before
    public void setUp() {
        module.mUniSDKInstance = new AbsSDKInstance(RuntimeEnvironment.getApplication()) {
        };
        module.mWXSDKInstance = module.mUniSDKInstance;
        // Logback appenders drop events until started, so start comes before the appender is
        // attached.
        log.start();
        ((Logger) LoggerFactory.getLogger(RutpModule.class)).addAppender(log);
    }

    /**
     * Each test makes a new appender on the same static logger; without detaching, earlier
     * appenders would stay attached and keep gathering events.
     */
    @After
    public void tearDown() {
        ((Logger) LoggerFactory.getLogger(RutpModule.class)).detachAppender(log);
    }

    @Test
    public void sendMessageRepliesWithFreeSpaceSendsFileEventAndFreesReply() throws Exception {
        // registerStats gives the external directory 100 blocks, 50 free and 25 available; the
        // reply must use the available count, so the expected freeSpace is 25 × BLOCK_SIZE, not
        // 50.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 50, 25);
        JsCallbackRecorder events = new JsCallbackRecorder();
        // setLogCallback comes before the message so the library's log lines reach the module's
        // logger, which the freeMemory check at the end relies on; setCallback registers the
        // recorder that receives the file event.
        module.setLogCallback();
        module.setCallback(events);

        JsCallbackRecorder success = new JsCallbackRecorder();
        module.sendMessage(message("download", "{\"path\":\"/a/b.txt\"}"), success, new JsCallbackRecorder());
        // next() returns the recorded values one at a time, in the order the callbacks received
        // them.
        JSONObject reply = (JSONObject) success.next();
        assertEquals("download", reply.getString("handle"));
        assertEquals("/a/b.txt", reply.getJSONObject("data").getString("path"));
        assertEquals(25L * ShadowStatFs.BLOCK_SIZE, reply.getLongValue("freeSpace"));

        JSONObject event = (JSONObject) events.next();
        assertEquals("download", event.getString("handle"));
        assertEquals("/a/b.txt", event.getJSONObject("data").getString("path"));
        // The pointer parsed out of the reply reached freeMemory, which logged it through setLog.
        assertTrue(logged(Level.INFO, "freeMemory " + reply.getString("pointer") + " freed"));
    }

    @Test
    public void syncMessageRepliesFromRequest() throws Exception {
        JsCallbackRecorder success = new JsCallbackRecorder();
        module.syncMessage(message("login", "{\"user\":\"u1\"}"), success, new JsCallbackRecorder());
        JSONObject reply = (JSONObject) success.next();
        assertEquals("login", reply.getString("handle"));
        assertEquals("u1", reply.getJSONObject("data").getString("user"));
        // The reply pointer is given as a hex string, so its text starts with "0x".
        assertTrue(reply.getString("pointer").startsWith("0x"));
    }

    @Test
    public void messageWithoutReplyPointerFails() throws Exception {
        module.setLogCallback();
        JsCallbackRecorder fail = new JsCallbackRecorder();
        // message(null, "{}") leaves out the handle key, giving {"data":{}}.
        module.sendMessage(message(null, "{}"), new JsCallbackRecorder(), fail);
        // The fail value is a RutpModuleExceptionInfo rather than a plain string, and its code for
        // a missing reply is 500.
        assertEquals(500, ((RutpModuleExceptionInfo) fail.next()).getCode());
        // The library's "[Warning]" line is logged at warn level.
        assertTrue(logged(Level.WARN, "no reply"));

        JsCallbackRecorder syncFail = new JsCallbackRecorder();
        module.syncMessage(message(null, "{}"), new JsCallbackRecorder(), syncFail);
        assertEquals(500, ((RutpModuleExceptionInfo) syncFail.next()).getCode());
    }

    /**
     * Loops over a copy of the appender's list so events appended while looping cannot disturb the
     * iteration; true only for an event at exactly the given level whose formatted text contains
     * the given text.
     */
    private boolean logged(Level level, String text) {
        for (ILoggingEvent e : new ArrayList<>(log.list)) {
            if (e.getLevel() == level && e.getFormattedMessage().contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The page's argument, bound by fastjson as the host does. */
    private static RutpMessage message(String handle, String data) {
        // For handle "login" and data {"user":"u1"} the text becomes
        // {"handle":"login","data":{"user":"u1"}}; a null handle leaves the key out entirely.
        String handleJson = handle == null ? "" : "\"handle\":\"" + handle + "\",";
        return JSON.parseObject("{" + handleJson + "\"data\":" + data + "}", RutpMessage.class);
    }
}

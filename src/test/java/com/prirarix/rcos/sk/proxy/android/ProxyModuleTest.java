/*
 * Drives ProxyModule under Robolectric with an SDK instance wrapping the application. A recorder
 * set as its event callback receives JSONObjects carrying State, ManagerAddr and Port. Tests read
 * recorded values right after each call with values() and last() instead of waiting on next().
 * They cover starting and restarting the proxy, adding, merging and deleting services, stopping
 * it, and the codes that failures carry.
 */
package com.prirarix.rcos.sk.proxy.android;

import com.prirarix.rcos.sk.JsCallbackRecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.AbsSDKInstance;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The page drives ProxyModule over the rcdproxy stand-in (stubs/native), which keeps the
 * proxy's state and calls back synchronously. The library and ProxyManager live for the whole JVM,
 * so each test starts the proxy itself and uses its own service names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProxyModuleTest {

    private final ProxyModule module = new ProxyModule();

    private final JsCallbackRecorder events = new JsCallbackRecorder();

    @Before
    public void setUp() {
        module.mUniSDKInstance = new AbsSDKInstance(RuntimeEnvironment.getApplication()) {
        };
        module.mWXSDKInstance = module.mUniSDKInstance;
        // The recorder receives the proxy's state events; last() reads the newest one and values()
        // all of them in order.
        module.setCallback(events);
    }

    @Test
    public void startProxyPreparesEtcStartsAndSetsManager() {
        JsCallbackRecorder success = new JsCallbackRecorder();
        module.startProxy(config(8443), success, new JsCallbackRecorder());
        assertEquals(1, success.values().size());
        // etc is expected beside the files directory, in its parent.
        File etc = new File(RuntimeEnvironment.getApplication().getFilesDir().getParentFile(), "etc");
        assertTrue(etc.isDirectory());
        JSONObject last = events.last();
        assertEquals("RUNNING", last.getString("State"));
        assertEquals("127.0.0.1", last.getString("ManagerAddr"));
        assertEquals(8443, last.getIntValue("Port"));

        // A second start restarts the running proxy with the new manager.
        events.clear();
        module.startProxy(config(9443), success, new JsCallbackRecorder());
        assertEquals(2, success.values().size());
        // The clear above puts the restart's first event at index 0: STOPPED for the old proxy,
        // while the newest event carries the new port 9443.
        assertEquals("STOPPED", ((JSONObject) events.values().get(0)).getString("State"));
        assertEquals(9443, events.last().getIntValue("Port"));
    }

    @Test
    public void addedServicesMergeIntoProxyInfoAndCanBeDeleted() {
        start();
        JsCallbackRecorder added = new JsCallbackRecorder();
        module.addProxyService(service("merge-a", 8001), added, new JsCallbackRecorder());
        // Success gets a JSONObject whose Results array holds the added service under capitalized
        // keys, unlike the camelCase fields built by service().
        JSONObject result = ((JSONObject) added.values().get(0)).getJSONArray("Results").getJSONObject(0);
        assertEquals("merge-a", result.getString("Name"));
        assertEquals(8001, result.getIntValue("Port"));

        // Each reply's services come first; a stored service of the same name is replaced.
        module.addProxyService(service("merge-b", 8002), added, new JsCallbackRecorder());
        module.addProxyService(service("merge-a", 9001), added, new JsCallbackRecorder());
        // After merge-a on 8001, merge-b on 8002 and merge-a again on 9001, merge-a with 9001
        // comes first and merge-b second. Any later entries come from other tests and must not be
        // named merge-.
        ProxyServiceInfo[] services = proxyServices();
        assertEquals("merge-a", services[0].getServiceName());
        assertEquals(Integer.valueOf(9001), services[0].getProxyPort());
        assertEquals("merge-b", services[1].getServiceName());
        for (int i = 2; i < services.length; i++) {
            assertTrue(!services[i].getServiceName().startsWith("merge-"));
        }

        JsCallbackRecorder deleted = new JsCallbackRecorder();
        module.deleteProxyService(service("merge-a", 9001), deleted, new JsCallbackRecorder());
        assertEquals(1, deleted.values().size());
        // The library no longer has it: deleting again is refused with its code.
        JsCallbackRecorder fail = new JsCallbackRecorder();
        module.deleteProxyService(service("merge-a", 9001), new JsCallbackRecorder(), fail);
        // The library's code, here 4, reaches fail unchanged.
        assertEquals(4, ((ProxyExceptionInfo) fail.values().get(0)).getCode());
    }

    @Test
    public void stopProxyStopsServingAndFailuresCarryTheirCode() {
        start();
        // With the list emptied, last() fails with "callback not called" if stopProxy sends no
        // event, instead of reading the start's RUNNING event.
        events.clear();
        JsCallbackRecorder stopped = new JsCallbackRecorder();
        module.stopProxy(stopped, new JsCallbackRecorder());
        assertEquals(1, stopped.values().size());
        assertEquals("STOPPED", events.last().getString("State"));

        // A non-zero library code reaches fail with that code; any other error with 500.
        JsCallbackRecorder fail = new JsCallbackRecorder();
        module.addProxyService(service("stopped-a", 8003), new JsCallbackRecorder(), fail);
        // fail is reused, so failures accumulate in order: index 0 is this one, index 1 the next.
        assertEquals(2, ((ProxyExceptionInfo) fail.values().get(0)).getCode());
        module.addProxyService(null, new JsCallbackRecorder(), fail);
        assertEquals(500, ((ProxyExceptionInfo) fail.values().get(1)).getCode());
    }

    private void start() {
        JsCallbackRecorder success = new JsCallbackRecorder();
        module.startProxy(config(8443), success, new JsCallbackRecorder());
        // Starts on port 8443 whatever an earlier test left running or stopped, since a second
        // start restarts the proxy.
        assertEquals(1, success.values().size());
    }

    private ProxyServiceInfo[] proxyServices() {
        try {
            ProxyInfo info = module.getProxyServiceInfo();
            assertNotNull(info);
            return info.getProxyServiceArr();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The page's arguments, bound by fastjson as the host does. */
    private static ProxyConfig config(int port) {
        return JSON.parseObject("{\"proxyAddr\":\"127.0.0.1\",\"proxyPort\":" + port + "}", ProxyConfig.class);
    }

    private static ProxyServiceInfo service(String name, int port) {
        // The name is pasted into the JSON unescaped, so it must not contain quotes.
        return JSON.parseObject("{\"serviceName\":\"" + name + "\",\"proxyAddr\":\"127.0.0.1\",\"proxyPort\":" + port + "}",
                ProxyServiceInfo.class);
    }
}

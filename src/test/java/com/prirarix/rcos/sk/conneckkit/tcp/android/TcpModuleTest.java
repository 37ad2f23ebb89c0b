/*
 * Drives TcpModule under Robolectric against one TestTcpServer on loopback. JsCallbackRecorder
 * objects serve as the page's success, fail, connection-event and push callbacks, and each test
 * blocks on next(), up to 10 seconds per value, until the module calls them. Each test gets a new
 * module whose SDK instance wraps the Robolectric application, and tearDown disconnects it so no
 * connection carries into the next test. Arguments are parsed from JSON strings into the module's
 * types. The last test instead builds its own server on a taken port to check how start and stop
 * recover.
 */
package com.prirarix.rcos.sk.conneckkit.tcp.android;

import com.prirarix.rcos.sk.JsCallbackRecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prirarix.rcos.sk.conneckkit.tcp.client.ConnectionConfig;
import com.prirarix.rcos.sk.connectkit.api.builder.ConnectkitServer;
import com.prirarix.rcos.sk.connectkit.api.builder.ServiceBuilder;
import com.prirarix.rcos.sk.connectkit.api.connect.ConnectorManager;
import com.prirarix.rcos.sk.connectkit.api.connect.DefaultConnectorManager;
import com.prirarix.rcos.sk.connectkit.core.exception.ConnectkitException;

import io.dcloud.feature.uniapp.AbsSDKInstance;

import java.net.BindException;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The page drives TcpModule against a connectkit server on 127.0.0.1. A plain Application
 * hosts the page: the module needs only a Context, not the app's start-up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TcpModuleTest {

    /**
     * Static and created only in the first setUp, so every test in the JVM shares one server and
     * port; nothing here stops it.
     */
    private static TestTcpServer server;

    private TcpModule module;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = new TestTcpServer();
        }
        module = new TcpModule();
        // Both instance fields get the same object, so whichever one the module reads gives it the
        // application as its Context.
        module.mUniSDKInstance = new AbsSDKInstance(RuntimeEnvironment.getApplication()) {
        };
        module.mWXSDKInstance = module.mUniSDKInstance;
    }

    @After
    public void tearDown() {
        // Null callbacks, since no test checks tearDown's result; it also runs after tests that
        // never connected.
        module.disconnect(null, null);
    }

    @Test
    public void connectOpensAndDisconnectCloses() throws Exception {
        JsCallbackRecorder events = new JsCallbackRecorder();
        module.registerConnectionListener(events);

        JsCallbackRecorder success = new JsCallbackRecorder();
        module.connect(config(server.port), success, new JsCallbackRecorder());
        // Success is called with null, which is recorded as the NULL marker; assertSame checks for
        // that marker rather than for any value.
        assertSame(JsCallbackRecorder.NULL, success.next());
        assertEquals(ConnectionEvent.Event.OPEN, ((ConnectionEvent) events.next()).getEvent());

        JsCallbackRecorder disconnected = new JsCallbackRecorder();
        module.disconnect(disconnected, new JsCallbackRecorder());
        assertSame(JsCallbackRecorder.NULL, disconnected.next());
        assertEquals(ConnectionEvent.Event.CLOSE, ((ConnectionEvent) events.next()).getEvent());
    }

    @Test
    public void connectToClosedPortFails() throws Exception {
        int closedPort;
        // Port 0 asks the system for a free port; closing the probe leaves nothing listening
        // there, so the connect is refused.
        try (ServerSocket probe = new ServerSocket(0)) {
            closedPort = probe.getLocalPort();
        }
        JsCallbackRecorder fail = new JsCallbackRecorder();
        module.connect(config(closedPort), new JsCallbackRecorder(), fail);
        assertEquals(ErrorCode.NETWORK_UNREACHABLE, ((ExceptionInfo) fail.next()).getCode());
    }

    @Test
    public void sendAndSendAsyncGetServerReplyOrServerError() throws Exception {
        connect();

        JsCallbackRecorder success = new JsCallbackRecorder();
        module.send(request("sktest", "echo", "{\"name\":\"a\"}"), success, new JsCallbackRecorder());
        JSONObject reply = (JSONObject) success.next();
        // The echo action builds route from the request's attachment, so "sktest/echo" confirms
        // the request was routed by its apiGroup and apiAction.
        assertEquals("sktest/echo", reply.getString("route"));
        assertEquals("a", reply.getJSONObject("echo").getString("name"));

        JsCallbackRecorder asyncSuccess = new JsCallbackRecorder();
        module.sendAsync(request("sktest", "echo", "{\"name\":\"b\"}"), asyncSuccess, new JsCallbackRecorder());
        assertEquals("b", ((JSONObject) asyncSuccess.next()).getJSONObject("echo").getString("name"));

        JsCallbackRecorder fail = new JsCallbackRecorder();
        module.send(request("sktest", "refuse", "{}"), new JsCallbackRecorder(), fail);
        // refuse throws a BusinessException keyed 98123456, and that key arrives as the
        // ExceptionInfo code.
        assertEquals("98123456", ((ExceptionInfo) fail.next()).getCode());
    }

    @Test
    public void serverPushReachesRegisteredCallback() throws Exception {
        JsCallbackRecorder pushes = new JsCallbackRecorder();
        module.register(pushes);
        // Drops session ids left by earlier tests' connections, so the poll below yields this
        // connection's id.
        server.sessions.clear();
        connect();
        String session = server.sessions.poll(10, TimeUnit.SECONDS);
        assertNotNull(session);

        JSONObject data = new JSONObject();
        data.put("level", 3);
        // The session id, passed as the alias, picks this client as the push target; a null return
        // is expected.
        assertNull(server.push.notice(data, session));

        TcpRequest pushed = (TcpRequest) pushes.next();
        assertEquals("skpush", pushed.getApiGroup());
        assertEquals("notice", pushed.getApiAction());
        assertEquals(3, pushed.getData().getIntValue("level"));
    }

    // A server whose port is taken fails to start, stops without error, and listens once the port is free.
    @Test
    public void serverOnATakenPortStartsOnceItIsFree() throws Exception {
        // Kept open until later so the peer's first start cannot bind the port.
        ServerSocket taken = new ServerSocket(0);
        DefaultConnectorManager manager = new DefaultConnectorManager("tcp", ConnectorManager.Role.SERVER);
        manager.setAddress("127.0.0.1");
        manager.setPort(taken.getLocalPort());
        ConnectkitServer peer = new ServiceBuilder(new TestTcpServer.EchoServiceImpl(), "tcp").setSerialization("json")
                .setConnectorManager(manager).build();
        try {
            peer.start();
            fail("port " + taken.getLocalPort() + " is taken");
        } catch (ConnectkitException expected) {
        }
        // Stopping after the failed start must not throw, and the same server must be able to
        // start again afterwards.
        peer.stop();
        taken.close();
        peer.start();
        // If this bind succeeds, nothing holds the port and the test fails; the expected
        // BindException shows the peer now listens.
        try (ServerSocket again = new ServerSocket(taken.getLocalPort())) {
            fail("nothing listens on " + again.getLocalPort());
        } catch (BindException expected) {
        }
        peer.stop();
    }

    /**
     * Opens a connection to the shared server and waits for success's null payload; call it before
     * any send or push.
     */
    private void connect() throws InterruptedException {
        JsCallbackRecorder success = new JsCallbackRecorder();
        module.connect(config(server.port), success, new JsCallbackRecorder());
        assertSame(JsCallbackRecorder.NULL, success.next());
    }

    /** The page's arguments, bound by fastjson as the host does. */
    private static ConnectionConfig config(int port) {
        return JSON.parseObject("{\"address\":\"127.0.0.1\",\"port\":" + port + ",\"connectTimeout\":5000,"
                + "\"requestTimeout\":5000}", ConnectionConfig.class);
    }

    private static TcpRequest request(String group, String action, String data) {
        // Values are pasted into the JSON unescaped: group and action must not contain quotes, and
        // data must itself be JSON, such as {} or {"name":"a"}.
        return JSON.parseObject("{\"apiGroup\":\"" + group + "\",\"apiAction\":\"" + action + "\",\"data\":" + data + "}",
                TcpRequest.class);
    }
}

/*
 * Starts a connectkit TCP server with JSON serialization on a free loopback port. It also builds a
 * PushService reference on the same connector manager, so a test can push to a client that
 * connected. A listener on that manager records each opened session's id in sessions, which a test
 * polls to pick the push target. EchoServiceImpl serves the sktest routes: echo replies with the
 * request's route and data, and refuse throws a BusinessException.
 */
package com.prirarix.rcos.sk.conneckkit.tcp.android;

import com.alibaba.fastjson.JSONObject;
import com.prirarix.rcos.sk.base.exception.BusinessException;
import com.prirarix.rcos.sk.connectkit.api.annotation.ApiAction;
import com.prirarix.rcos.sk.connectkit.api.annotation.ApiGroup;
import com.prirarix.rcos.sk.connectkit.api.annotation.tcp.SessionAlias;
import com.prirarix.rcos.sk.connectkit.api.annotation.tcp.Tcp;
import com.prirarix.rcos.sk.connectkit.api.builder.ReferenceBuilder;
import com.prirarix.rcos.sk.connectkit.api.builder.ServiceBuilder;
import com.prirarix.rcos.sk.connectkit.api.connect.ConnectInfo;
import com.prirarix.rcos.sk.connectkit.api.connect.ConnectorListener;
import com.prirarix.rcos.sk.connectkit.api.connect.ConnectorManager;
import com.prirarix.rcos.sk.connectkit.api.connect.DefaultConnectorManager;
import com.prirarix.rcos.sk.connectkit.api.data.ConnectorAttachment;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The page's peer: a TCP server on 127.0.0.1 built from connectkit's own server side. Its routes use
 * group "sktest"/"skpush" so they do not replace the client's "default"+"default" routes in the
 * JVM-wide route cache.
 */
final class TestTcpServer {

    @Tcp
    @ApiGroup("sktest")
    public interface EchoService {

        @ApiAction("echo")
        JSONObject echo(JSONObject data, ConnectorAttachment attachment) throws BusinessException;

        @ApiAction("refuse")
        JSONObject refuse(JSONObject data) throws BusinessException;
    }

    /** Server to client push; the alias argument is the id of the client's session on the server. */
    @Tcp
    @ApiGroup("skpush")
    public interface PushService {

        @ApiAction("notice")
        Object notice(JSONObject data, @SessionAlias String sessionId) throws BusinessException;
    }

    public static class EchoServiceImpl implements EchoService {

        @Override
        public JSONObject echo(JSONObject data, ConnectorAttachment attachment) {
            JSONObject reply = new JSONObject();
            // Group and action come from the request's attachment, so a call to sktest echo
            // replies with route "sktest/echo".
            reply.put("route", attachment.getApiGroup() + "/" + attachment.getApiAction());
            reply.put("echo", data);
            return reply;
        }

        @Override
        public JSONObject refuse(JSONObject data) throws BusinessException {
            // Its key, 98123456, is what the client receives as the error code.
            throw new BusinessException("98123456");
        }
    }

    /** Session ids of the clients that connected, in order. */
    final BlockingQueue<String> sessions = new LinkedBlockingQueue<>();

    final int port;

    final PushService push;

    TestTcpServer() throws Exception {
        // Port 0 lets the system choose a free port; the probe is closed so the server can bind
        // that port itself.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        DefaultConnectorManager manager = new DefaultConnectorManager("tcp", ConnectorManager.Role.SERVER);
        manager.setAddress("127.0.0.1");
        manager.setPort(port);
        // Added before start, so the listener is in place for the first client that connects.
        manager.addListenerIfAbsent(new SessionRecorder(sessions));
        new ServiceBuilder(new EchoServiceImpl(), "tcp").setSerialization("json").setConnectorManager(manager)
                .build().start();
        // Built on the server's manager, so pushes go out through the sessions that clients opened
        // on this server.
        push = new ReferenceBuilder<PushService>(PushService.class, "tcp").setSerialization("json")
                .setConnectorManager(manager).build();
    }

    private static final class SessionRecorder implements ConnectorListener {

        private final BlockingQueue<String> sessions;

        SessionRecorder(BlockingQueue<String> sessions) {
            this.sessions = sessions;
        }

        @Override
        public void onOpen(ConnectInfo info) {
            // The queue is unbounded, so add never blocks or throws here.
            sessions.add(info.getId());
        }

        @Override
        public void onClose(ConnectInfo info) {
        }

        @Override
        public void onFailure(ConnectInfo info, Throwable throwable) {
        }

        @Override
        public void onIdle(ConnectInfo info, IdleType type) {
        }
    }
}

package example;

import com.alibaba.fastjson.JSONObject;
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

/**
 * The page's TCP peer on 127.0.0.1, built from connectkit's own server side: route "peer"/"echo"
 * answers with what it got, and "peerpush"/"notice" pushes to the last client that connected.
 */
final class TcpPeer implements ConnectorListener {

    @Tcp
    @ApiGroup("peer")
    public interface EchoService {

        @ApiAction("echo")
        JSONObject echo(JSONObject data, ConnectorAttachment attachment);
    }

    @Tcp
    @ApiGroup("peerpush")
    public interface PushService {

        @ApiAction("notice")
        Object notice(JSONObject data, @SessionAlias String sessionId);
    }

    public static final class Echo implements EchoService {

        @Override
        public JSONObject echo(JSONObject data, ConnectorAttachment attachment) {
            JSONObject reply = new JSONObject();
            // The reply names the route it arrived on, such as "peer/echo", next to the request
            // body.
            reply.put("route", attachment.getApiGroup() + "/" + attachment.getApiAction());
            reply.put("echo", data);
            return reply;
        }
    }

    final int port;
    private final PushService push;
    /**
     * volatile: written in onOpen and read by push(), which may run on different threads; null
     * until a client opens.
     */
    private volatile String session;

    TcpPeer() throws Exception {
        // Binding port 0 gets a free port from the system; the probe socket is closed before the
        // manager binds that port.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        DefaultConnectorManager manager = new DefaultConnectorManager("tcp", ConnectorManager.Role.SERVER);
        manager.setAddress("127.0.0.1");
        manager.setPort(port);
        manager.addListenerIfAbsent(this);
        // Echo is served with JSON serialization, routed by its @ApiGroup and @ApiAction
        // annotations.
        new ServiceBuilder(new Echo(), "tcp").setSerialization("json").setConnectorManager(manager).build().start();
        push = new ReferenceBuilder<PushService>(PushService.class, "tcp").setSerialization("json")
                .setConnectorManager(manager).build();
    }

    /** Pushes a request to the client that connected last. */
    Object push(JSONObject data) {
        // The @SessionAlias argument picks the connection to push to, here the one stored by the
        // latest onOpen.
        return push.notice(data, session);
    }

    @Override
    public void onOpen(ConnectInfo info) {
        session = info.getId();
    }

    @Override
    public void onClose(ConnectInfo info) {
    }

    @Override
    public void onIdle(ConnectInfo info, IdleType type) {
    }

    @Override
    public void onFailure(ConnectInfo info, Throwable cause) {
    }
}

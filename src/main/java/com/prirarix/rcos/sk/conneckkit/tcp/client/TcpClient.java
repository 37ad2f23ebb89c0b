/*
 * Keeps one process-wide TCP connection. connect builds a TcpProcedure proxy for outgoing requests
 * and exposes TcpConsumer as the service for server pushes, both on one DefaultConnectorManager,
 * then opens the link with heartbeat and SSL settings. send passes a JSON body and its
 * group/action attachment through that proxy. Pushes flow from TcpConsumer to every registered
 * MessageReceiver. connect and disconnect are synchronized and share the isConnected flag with
 * send.
 */
package com.prirarix.rcos.sk.conneckkit.tcp.client;

import com.alibaba.fastjson.JSONObject;
import com.prirarix.rcos.sk.base.config.ConfigFacadeHolder;
import com.prirarix.rcos.sk.base.config.impl.ConfigFacadeImpl;
import com.prirarix.rcos.sk.base.log.Logger;
import com.prirarix.rcos.sk.base.log.LoggerFactory;
import com.prirarix.rcos.sk.conneckkit.tcp.android.CodeException;
import com.prirarix.rcos.sk.conneckkit.tcp.android.ErrorCode;
import com.prirarix.rcos.sk.connectkit.api.builder.ReferenceBuilder;
import com.prirarix.rcos.sk.connectkit.api.builder.ServiceBuilder;
import com.prirarix.rcos.sk.connectkit.api.connect.ConnectorListener;
import com.prirarix.rcos.sk.connectkit.api.connect.ConnectorManager;
import com.prirarix.rcos.sk.connectkit.api.connect.DefaultConnectorManager;
import com.prirarix.rcos.sk.connectkit.api.connect.HeartbeatIdleConfig;
import com.prirarix.rcos.sk.connectkit.api.connect.SslConfig;
import com.prirarix.rcos.sk.connectkit.api.data.ConnectorAttachment;

import io.netty.channel.ConnectTimeoutException;

import java.net.ConnectException;

/**
 * Description: TcpClient
 */
public class TcpClient {

    private static final String PROTOCOL_TYPE = "tcp";

    private static final String DEFAULT_SERIALIZATION_TYPE = "json";

    private static final String DEFAULT_CLIENT_KEYSTORE_PASSWORD = "<client-keystore-password>";

    private static final String DEFAULT_CLIENT_KEYSTORE = "/client.bks";

    /**
     * 10 * 1000 gives 10000, which connect sets as the heartbeat reader idle time.
     */
    private static final long DEFAULT_READER_IDLE_TIME = 10 * 1000L;

    private static final Logger LOGGER = LoggerFactory.getLogger(TcpClient.class);

    /**
     * Eager singleton: the constructor runs once when the class loads, so ConfigFacadeImpl is
     * registered once per process.
     */
    private static final TcpClient INSTANCE = new TcpClient();

    private TcpProcedure tcpProcedure;

    private final DefaultConnectorManager connectorManager;

    private final TcpConsumer tcpConsumer;

    /**
     * Becomes true only after refresh succeeds and false only after destroy succeeds; send rejects
     * calls while it is false.
     */
    private boolean isConnected;

    /**
     * Replaced at the start of every connect, even when that attempt then fails.
     */
    private ConnectionConfig connectionConfig;

    private TcpClient() {
        connectorManager = new DefaultConnectorManager(PROTOCOL_TYPE, ConnectorManager.Role.CLIENT);
        tcpConsumer = new TcpConsumer();
        isConnected = false;
        connectionConfig = null;

        ConfigFacadeHolder.register(new ConfigFacadeImpl());
    }

    public static TcpClient getInstance() {
        return TcpClient.INSTANCE;
    }

    /**
     * 连接
     *
     * @param connectionConfig 连接供给参数
     * @throws Exception 异常
     */
    public synchronized void connect(ConnectionConfig connectionConfig) throws Exception {
        // If already connected to the same address (compared case-insensitively), the old
        // connection is destroyed before rebuilding; the stored config is non-null here because
        // isConnected only turns true after a connect stored one.
        if (this.isConnected && this.connectionConfig.getAddress().equalsIgnoreCase(connectionConfig.getAddress())) {
            disconnect();
        }
        this.connectionConfig = connectionConfig;
        ReferenceBuilder<TcpProcedure> tcpProcedureReferenceBuilder = new ReferenceBuilder<>(TcpProcedure.class,
                PROTOCOL_TYPE);
        tcpProcedure = tcpProcedureReferenceBuilder.setSerialization(DEFAULT_SERIALIZATION_TYPE)
                .setConnectorManager(connectorManager).setRetries(connectionConfig.getRetries())
                .setTimeout(connectionConfig.getRequestTimeout()).build();

        // Registers the shared TcpConsumer on the same manager, so messages sent by the server are
        // dispatched to its consume method and from there to the receivers.
        ServiceBuilder tcpConsumeServiceBuilder = new ServiceBuilder(tcpConsumer, PROTOCOL_TYPE);
        tcpConsumeServiceBuilder.setSerialization(DEFAULT_SERIALIZATION_TYPE).setConnectorManager(connectorManager)
                .build().start();
        connectorManager.setMaxWait(connectionConfig.getConnectTimeout());
        HeartbeatIdleConfig heartbeatIdleConfig = new HeartbeatIdleConfig();
        heartbeatIdleConfig.setReaderIdleTime(DEFAULT_READER_IDLE_TIME);
        connectorManager.setHeartbeatIdleConfig(heartbeatIdleConfig);
        // The bundled /client.bks file serves as both trust store and key store with one password,
        // and client authentication is off.
        SslConfig sslConfig = new SslConfig();
        sslConfig.setTrustStore(DEFAULT_CLIENT_KEYSTORE);
        sslConfig.setTrustPass(DEFAULT_CLIENT_KEYSTORE_PASSWORD);
        sslConfig.setKeyStore(DEFAULT_CLIENT_KEYSTORE);
        sslConfig.setKeyPass(DEFAULT_CLIENT_KEYSTORE_PASSWORD);
        sslConfig.setHasClientAuth(false);
        connectorManager.setSslConfig(sslConfig);

        try {
            connectorManager.refresh(connectionConfig.getAddress(), connectionConfig.getPort());
            isConnected = true;
            LOGGER.info("tcp connected!");
        } catch (ConnectTimeoutException e) {
            LOGGER.error("tcp connect timeout!", e);
            throw CodeException.build(ErrorCode.NETWORK_TIMEOUT, e);
        } catch (ConnectException e) {
            LOGGER.error("tcp connect exception!", e);
            throw CodeException.build(ErrorCode.NETWORK_UNREACHABLE, e);
        } catch (Exception e) {
            LOGGER.error("tcp connect error!", e);
            throw CodeException.build(ErrorCode.CONNECT_ERROR, e);
        }
    }

    /**
     * 断开
     *
     * @throws Exception 异常
     */
    public synchronized void disconnect() throws Exception {
        if (!this.isConnected) {
            LOGGER.warn("tcp already disconnected!");
        }
        // destroy runs even when already disconnected; a failure is only logged, not rethrown, and
        // leaves isConnected unchanged.
        try {
            connectorManager.destroy();
            isConnected = false;
            LOGGER.warn("tcp disconnected!");
        } catch (Exception e) {
            LOGGER.error("tcp disconnect failed!", e);
        }
    }

    /**
     * 注册链接监听器
     *
     * @param connectorListener 监听器
     */
    public void registerConnectionListener(ConnectorListener connectorListener) {
        connectorManager.addListenerIfAbsent(connectorListener);
    }

    /**
     * 注册业务消息接收器
     *
     * @param messageReceiver 消息接收器
     */
    public void registerReceiver(MessageReceiver messageReceiver) {
        // Works before or after connect, since the consumer is created once and reused across
        // connects.
        this.tcpConsumer.register(messageReceiver);
    }

    /**
     * 发送请求
     *
     * @param data             请求数据
     * @param connectorAttachment 请求接口
     * @return 模块返回数据
     */
    public Object send(JSONObject data, ConnectorAttachment connectorAttachment) throws Exception {
        // Fails fast with TCP_DISCONNECTED; before the first successful connect tcpProcedure is
        // still null.
        if (!this.isConnected) {
            LOGGER.warn("tcp disconnected!");
            throw CodeException.build(ErrorCode.TCP_DISCONNECTED);
        }
        try {
            LOGGER.info("SendRequest_Header：{}", JSONObject.toJSONString(connectorAttachment));
            LOGGER.info("SendRequest_Body：{}", JSONObject.toJSONString(data));
            // The proxy serializes data as JSON and routes it by the attachment's group and
            // action, with retries and timeout taken from the last ConnectionConfig.
            Object result = tcpProcedure.produce(data, connectorAttachment);
            LOGGER.info("SendResponse：{}", JSONObject.toJSONString(result));
            return result;
        } catch (Exception e) {
            throw e;
        }
    }
}

/*
 * Runs one TCP endpoint, either a Netty server or a single client connection chosen by the
 * configured role, and hands out lightweight TcpConnection wrappers over its channels. refresh is
 * the entry point: it compares the requested address and port with the current config, tears down
 * the old event loop groups through destroy, then starts the server or client and marks the
 * provider initialized. Both getConnection methods fail until a refresh has succeeded. Listeners
 * collected through addListenerIfAbsent, the SSL settings and the handler settings cached per
 * connect manager id are read each time a channel initializer is built.
 */
package com.prirarix.rcos.sk.connectkit.tcp.connect;

import com.alibaba.fastjson.JSON;
import com.prirarix.rcos.sk.base.log.Logger;
import com.prirarix.rcos.sk.base.log.LoggerFactory;
import com.prirarix.rcos.sk.connectkit.api.connect.Connection;
import com.prirarix.rcos.sk.connectkit.api.connect.ConnectionPoolConfig;
import com.prirarix.rcos.sk.connectkit.api.connect.ConnectionPoolProvider;
import com.prirarix.rcos.sk.connectkit.api.connect.ConnectorListener;
import com.prirarix.rcos.sk.connectkit.api.connect.ConnectorManager;
import com.prirarix.rcos.sk.connectkit.api.connect.HeartbeatIdleConfig;
import com.prirarix.rcos.sk.connectkit.api.connect.SslConfig;
import com.prirarix.rcos.sk.connectkit.api.tcp.codec.TcpFrameCodec;
import com.prirarix.rcos.sk.connectkit.api.tcp.frame.TcpFrame;
import com.prirarix.rcos.sk.connectkit.api.tcp.session.Session;
import com.prirarix.rcos.sk.connectkit.tcp.cache.ProtocolConfigCache;
import com.prirarix.rcos.sk.connectkit.tcp.cache.data.HandlerConfig;
import com.prirarix.rcos.sk.connectkit.tcp.codec.DefaultTcpFrameCodec;
import com.prirarix.rcos.sk.connectkit.tcp.kernel.TcpChannelInitializerBuilder;
import com.prirarix.rcos.sk.connectkit.tcp.session.SessionHolder;
import com.prirarix.rcos.sk.connectkit.tcp.session.TcpSession;

import io.netty.bootstrap.Bootstrap;
import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.util.concurrent.DefaultThreadFactory;
import io.netty.util.concurrent.Future;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.springframework.util.Assert;

/**
 * Description: nio tcp模式 连接池提供者
 *
 */
public class TcpConnectionPoolProvider implements ConnectionPoolProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger(TcpConnectionPoolProvider.class);

    /**
     * Used as the client connect timeout when the config's maxWait is 0.
     */
    private static final Integer DEFAULT_CONNECT_TIMEOUT_MILLIS = 30 * 1000;

    /**
     * Applied twice in destroy, as the worker group's graceful shutdown timeout and as the bound
     * on waiting for it, so destroy can block for about this long.
     */
    private static final int SHUTDOWN_TIMEOUT_SECONDS = 5;

    /**
     * Copy-on-write, so iteration in addListenerIfAbsent and getListeners does not fail while
     * another thread adds a listener.
     */
    private final List<ConnectorListener> listenerList = new CopyOnWriteArrayList<>();

    /**
     * In server mode this is the bound listening channel, in client mode the connected socket
     * channel; it is null after destroy.
     */
    private Channel channel;

    private EventLoopGroup bossGroup;

    private EventLoopGroup workerGroup;

    /**
     * Copy of the config taken just before refresh changes address and port; here it is read only
     * for the switch log line.
     */
    private ConnectionPoolConfig lastConfig;

    private ConnectionPoolConfig config;

    /**
     * Set only after startServer or startClient returns without error and cleared by destroy. It
     * guards both getConnection methods and short-circuits needRefresh.
     */
    private boolean hasInitialized;

    private SslConfig sslConfig;

    /**
     * Description: 构造函数
     *
     * @param config config
     * @param sslConfig sslConfig
     */
    public TcpConnectionPoolProvider(ConnectionPoolConfig config, SslConfig sslConfig) {
        Assert.notNull(config, "[sk-connectkit-tcp] ConnectPoolConfig is null");
        Assert.notNull(sslConfig, "[sk-connectkit-tcp] SslConfig is null");
        this.config = config;
        this.sslConfig = sslConfig;
    }

    /**
     * Description: 获取连接
     *
     * @return Connection
     */
    @Override
    public synchronized Connection getConnection() {
        if (!this.hasInitialized) {
            throw new IllegalStateException("tcp connection has not been initialized.");
        }

        // A new wrapper per call; since its close does nothing, callers may drop it without
        // affecting the shared channel.
        return new TcpConnection(channel);
    }

    @Override
    public boolean hasIdleConnection() {
        // Connections are not pooled here, so this reports no idle connection.
        return false;
    }

    /**
     * Description: 获取连接
     *
     * @param idOrAlias idOrAlias
     * @return Connection
     */
    @Override
    public synchronized Connection getConnectionById(String idOrAlias) {
        Assert.hasText(idOrAlias, "idOrAlias is null.");
        if (!this.hasInitialized) {
            throw new IllegalStateException("tcp connection has not been initialized.");
        }
        // An id that matches the provider's own channel (the listening channel in server mode) is
        // served directly, before any session lookup.
        if (channel.id().asLongText().equals(idOrAlias)) {
            return new TcpConnection(channel);
        }

        // Falls back from session id to alias; when neither matches, the result is null rather
        // than an exception.
        Session session = SessionHolder.getSessionById(idOrAlias);
        if (null == session) {
            session = SessionHolder.getSessionByAlias(idOrAlias);
        }
        if (null == session) {
            return null;
        }

        // Assumes SessionHolder stores TcpSession instances; the connection wraps the channel
        // behind that session's handler context.
        return new TcpConnection(((TcpSession) session).getChannelHandlerContext().channel());

    }

    /**
     * Description: 销毁连接池
     *
     * @throws Exception Exception
     */
    @Override
    public synchronized void destroy() throws Exception {
        LOGGER.info("[sk-connectkit-tcp] connection poll destroy.");
        // The boss group exists only in server mode; its shutdown is started but not awaited.
        if (this.bossGroup != null) {
            this.bossGroup.shutdownGracefully();
            this.bossGroup = null;
        }
        if (this.workerGroup != null) {
            try {
                // Quiet period 0 with a 5 second timeout, then a wait of up to 5 seconds. A
                // timeout or interruption is logged, not rethrown, and the group reference is
                // dropped regardless.
                Future<?> future = this.workerGroup.shutdownGracefully(0, SHUTDOWN_TIMEOUT_SECONDS, TimeUnit.SECONDS);
                future.get(SHUTDOWN_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            } catch (Exception e) {
                LOGGER.error("关闭连接失败:" + (channel != null ? channel.id() : null), e);
            }
            this.workerGroup = null;
        }
        // Channels are not closed explicitly; they go down with their event loop groups. Clearing
        // the flag makes the next refresh rebuild unconditionally.
        this.channel = null;
        this.hasInitialized = false;
    }

    /**
     * Description: 进行连接
     *
     * @param address address
     * @param port port
     * @throws Exception Exception
     */
    @Override
    public synchronized void refresh(String address, Integer port) throws Exception {
        Assert.hasText(address, "address is empty");
        Assert.notNull(port, "port is null");

        // Example: running on host A port 9000 with an active channel, refresh(A, 9000) returns
        // here. refresh(A, 9001), or the same pair after the channel went inactive, rebuilds.
        if (!this.needRefresh(address, port)) {
            return;
        }
        // Snapshot taken before the shared config object is mutated in place below, so every
        // holder of that object, including the factory, sees the new address and port.
        this.lastConfig = config.clone();

        this.config.setPort(port);
        this.config.setAddress(address);
        LOGGER.info(String.format("[sk-connectkit-tcp] Tcp connection pool switch %s:%s(old) -> %s:%s(new),role:%s ",
                this.lastConfig.getAddress(), this.lastConfig.getPort(), config.getAddress(), config.getPort(),config.getRole()));
        // 需要刷新之前 先销毁客户端/服务端
        this.destroy();
        try {
            if (config.getRole() == ConnectorManager.Role.SERVER) {
                // 启动服务端
                startServer(address, port);
            } else {
                // 启动客户端
                startClient(address, port);
            }
            // Reached only when bind or connect completed; sync rethrows their failure into the
            // catch below.
            this.hasInitialized = true;
        } catch (Exception ex) {
            // On failure, the partly created groups are torn down and the flag stays false, while
            // config already holds the new pair. A retry with the same address and port therefore
            // still rebuilds, because needRefresh sees an uninitialized provider.
            this.destroy();
            throw ex;
        }
    }

    /**
     * Description: 启动tcp服务端
     *
     * @param address address
     * @param port port
     * @throws InterruptedException InterruptedException
     */
    private void startServer(String address, Integer port) throws InterruptedException {
        // One acceptor thread; a worker group size of 0 lets Netty pick its default thread count.
        this.bossGroup = new NioEventLoopGroup(1, new DefaultThreadFactory("boss"));
        this.workerGroup = new NioEventLoopGroup(0, new DefaultThreadFactory("worker"));
        ServerBootstrap serverBootstrap = new ServerBootstrap();
        serverBootstrap.group(bossGroup, workerGroup).channel(NioServerSocketChannel.class)
                .option(ChannelOption.SO_BACKLOG, 1024).childOption(ChannelOption.TCP_NODELAY, true)
                .childHandler(buildTcpHandler());

        // Binds by port only, on the wildcard address; address is used only for the log line. sync
        // blocks until the bind completes and rethrows a bind failure.
        this.channel = serverBootstrap.bind(port).sync().channel();
        LOGGER.info("[sk-connectkit-tcp] server start success on {}:{}.", address, port);
    }

    /**
     * Description: 启动tcp客户端
     *
     * @param address address
     * @param port port
     * @throws InterruptedException InterruptedException
     */
    private void startClient(String address, Integer port) throws InterruptedException {

        // A single event loop thread serves the one client channel.
        this.workerGroup = new NioEventLoopGroup(1, new DefaultThreadFactory("worker"));

        Bootstrap bootstrap = new Bootstrap();
        long maxWaitMillis = config.getMaxWait();
        // A maxWait of 0 selects the 30000 ms default; for example, a maxWait of 5000 becomes a
        // 5000 ms connect timeout.
        int timeoutMillis = maxWaitMillis == 0 ? DEFAULT_CONNECT_TIMEOUT_MILLIS : Long.valueOf(maxWaitMillis).intValue();

        bootstrap.group(workerGroup).channel(NioSocketChannel.class)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, timeoutMillis).option(ChannelOption.TCP_NODELAY, true)
                .handler(buildTcpHandler());

        // Blocks until connected; a refused connection or a connect timeout is thrown on to
        // refresh.
        this.channel = bootstrap.connect(address, port).sync().channel();
        LOGGER.info("[sk-connectkit-tcp] client connect success on {}:{}.", address, port);
    }

    @Override
    public void addListenerIfAbsent(ConnectorListener listener) {
        Assert.notNull(listener, "listener cannot be  null");

        boolean valid = true;
        for (ConnectorListener existedListener : listenerList) {
            // Duplicates are judged by identity or by exact class, so a second instance of an
            // already registered listener class is silently ignored.
            if (existedListener == listener || existedListener.getClass() == listener.getClass()) {
                valid = false;
                break;
            }
        }

        if (valid) {
            listenerList.add(listener);
        }
    }

    @Override
    public ConnectorListener[] getListeners() {
        // Returns a new array; changing it does not alter the registered listeners.
        return listenerList.toArray(new ConnectorListener[0]);
    }

    @Override
    public void setSslConfig(SslConfig sslConfig) {
        // Read only when refresh builds a new channel initializer.
        this.sslConfig = sslConfig;
    }

    @Override
    public void setConfig(ConnectionPoolConfig config) {
        // Replaces the object that needRefresh compares against, so the next refresh checks the
        // address and port of the new config.
        this.config = config;
    }

    private ChannelHandler buildTcpHandler() {

        // Handler settings come from a cache keyed by the config's connect manager id;
        // getFrameCodec is called on the result without a null check, so an entry must exist
        // before refresh.
        HandlerConfig handlerConfig = ProtocolConfigCache.getHandlerConfig(this.config.getConnectManagerId());
        // Set Serialization
        TcpFrameCodec<TcpFrame> frameCodec = handlerConfig.getFrameCodec();
        // Only the default codec receives the cached serialization, and it is set on the codec
        // instance returned by the cache.
        if(frameCodec instanceof DefaultTcpFrameCodec){
            DefaultTcpFrameCodec defaultTcpFrameCodec = (DefaultTcpFrameCodec)frameCodec;
            defaultTcpFrameCodec.setSerialization(handlerConfig.getSerialization());
        }
        TcpChannelInitializerBuilder tcpChannelInitializerBuilder =
                new TcpChannelInitializerBuilder(frameCodec, config.getRole());

        HeartbeatIdleConfig heartbeatIdleConfig = config.getHeartbeatIdleConfig();
        tcpChannelInitializerBuilder
                .sslConfig(this.sslConfig);
        LOGGER.debug("当前连接SSL配置：{}", JSON.toJSONString(this.sslConfig));

        // A missing heartbeat config falls back to one built with HeartbeatIdleConfig's
        // no-argument constructor.
        tcpChannelInitializerBuilder.heartbeatConfig(heartbeatIdleConfig != null ? heartbeatIdleConfig :
                new HeartbeatIdleConfig());
        if (handlerConfig.getCompatibleHandler() != null) {
            tcpChannelInitializerBuilder.compatibleHandler(handlerConfig.getCompatibleHandler());
        }
        // Passes the provider's own listener list, not a copy, into the initializer builder.
        tcpChannelInitializerBuilder.connectorListeners(this.listenerList);

        return tcpChannelInitializerBuilder.build();
    }

    private boolean needRefresh(String address, Integer port) {
        if (!this.hasInitialized) {
            return true;
        }
        // Compares against the current config, which earlier refresh calls have already updated in
        // place.
        if (address.equals(config.getAddress()) && port.equals(config.getPort())) {
            // 地址与端口未变更 判断连接是否存活
            Assert.notNull(channel, "illegalState channel is null.");
            // An inactive channel at the same address and port, such as a client whose peer closed
            // the connection, forces a full rebuild.
            return !channel.isActive();
        }
        // 地址或者端口改变
        return true;
    }
}

/*
 * Builds each new channel's pipeline in this order: optional SSL, frame decoder and encoder,
 * idle-state detection, the lifecycle event handler, and a fresh MessageInboundHandler. Settings
 * are filled in through package-private setters and read again on every initChannel call, so
 * sslConfig and heartbeatIdleConfig must be set before the first channel opens. Two static thread
 * pools of one size are shared by all channels and instances. The unordered one is passed to the
 * lifecycle handler, and the ordered one runs the message handler.
 */
package com.prirarix.rcos.sk.connectkit.tcp.kernel;

import com.prirarix.rcos.sk.base.log.Logger;
import com.prirarix.rcos.sk.base.log.LoggerFactory;
import com.prirarix.rcos.sk.base.util.SslContextUtils;
import com.prirarix.rcos.sk.base.util.StringUtils;
import com.prirarix.rcos.sk.connectkit.api.connect.ConnectorListener;
import com.prirarix.rcos.sk.connectkit.api.connect.ConnectorManager;
import com.prirarix.rcos.sk.connectkit.api.connect.HeartbeatIdleConfig;
import com.prirarix.rcos.sk.connectkit.api.connect.SslConfig;
import com.prirarix.rcos.sk.connectkit.api.tcp.codec.TcpFrameCodec;
import com.prirarix.rcos.sk.connectkit.api.tcp.compatible.CompatibleHandler;
import com.prirarix.rcos.sk.connectkit.api.tcp.frame.TcpFrame;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.ssl.SslHandler;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.NettyRuntime;
import io.netty.util.concurrent.DefaultEventExecutorGroup;
import io.netty.util.concurrent.DefaultThreadFactory;
import io.netty.util.concurrent.UnorderedThreadPoolEventExecutor;
import io.netty.util.internal.SystemPropertyUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

import org.springframework.util.Assert;

/**
 * Description: Tcp连接建立后初始化，添加处理器到处理器链中
 */
public class TcpChannelInitializer extends ChannelInitializer<Channel> {

    /**
     * Tasks on this pool are not tied to one thread per channel; it is handed to
     * LifeCycleEventHandler.
     */
    private static final UnorderedThreadPoolEventExecutor EXECUTOR;

    /**
     * Runs each channel's message handler on one thread, so that channel's frames stay in order.
     */
    private static final DefaultEventExecutorGroup ORDERED_EXECUTOR;

    private static final Logger LOGGER = LoggerFactory.getLogger(TcpChannelInitializer.class);

    /**
     * Both pools use this thread name prefix and daemon threads, so they do not keep the JVM
     * alive.
     */
    private static final String BUSINESS_THREAD_POOL_NAME = "sk-conneckit-tcp-business";

    private static final String SSL_HANDLER_NAME = "sk-connectkit-tcp-sslHandler";

    private static final String DECODER_NAME = "sk-connectkit-tcp-messageDecoder";

    private static final String ENCODER_NAME = "sk-connectkit-tcp-messageEncoder";

    private static final String HANDLER_NAME = "sk-connectkit-tcp-messageInboundHandler";

    private static final String IDLE_HANDLER_NAME = "sk-connectkit-tcp-idleHandler";

    private static final String LIFE_CYCLE_EVENT_HANDLER = "sk-connectkit-tcp-eventHandler";

    static {
        // Defaults to twice the available processors, so 8 processors give 16 threads per pool;
        // the system property overrides the count for both pools.
        int threadNum = SystemPropertyUtil.getInt("sk.connectkit.tcp.business.thread.num",
                NettyRuntime.availableProcessors() * 2);

        EXECUTOR = new UnorderedThreadPoolEventExecutor(threadNum, 
                new DefaultThreadFactory(BUSINESS_THREAD_POOL_NAME, 
                        true));

        // A DefaultEventExecutorGroup binds each channel's handler to one executor, so that
        // channel's frames are handled in arrival order.
        ORDERED_EXECUTOR = new DefaultEventExecutorGroup(threadNum,
                new DefaultThreadFactory(BUSINESS_THREAD_POOL_NAME, true));
    }

    private final TcpFrameCodec<TcpFrame> frameCodec;

    private final ConnectorManager.Role role;

    private SslConfig sslConfig;

    private HeartbeatIdleConfig heartbeatIdleConfig;

    private CompatibleHandler compatibleHandler;

    private List<ConnectorListener> connectorListenerList;

    TcpChannelInitializer(TcpFrameCodec<TcpFrame> frameCodec, ConnectorManager.Role role) {
        Assert.notNull(frameCodec, "frameCodec cannot be null.");
        Assert.notNull(role, "role cannot be null.");
        this.frameCodec = frameCodec;
        this.role = role;
    }

    /**
     * SSL comes first so the decoder sees plain bytes. The idle handler sits before the inbound
     * handler so its IdleStateEvents reach userEventTriggered. A new MessageInboundHandler is made
     * per channel because a Netty handler that is not sharable may join only one pipeline.
     */
    @Override
    protected void initChannel(Channel ch) throws Exception {
        ChannelPipeline pipeline = ch.pipeline();

        // isEnableSsl reads sslConfig for both roles, so it must be set even when SSL is off.
        if (isEnableSsl()){
            /**
             * 初始化ssl处理器
             */
            pipeline.addLast(SSL_HANDLER_NAME, new SslHandler(getSslEngine()));
        }

        /**
         * 解码器负责将byte数组解码为自定义消息
         * 编码器负责将自定义消息对象转换为byte数组
         */
        MessageDecoder decoder = new MessageDecoder(frameCodec);
        decoder.setCompatibleHandler(compatibleHandler);
        pipeline.addLast(DECODER_NAME, decoder);
        pipeline.addLast(ENCODER_NAME, new MessageEncoder(frameCodec));

        pipeline.addLast(IDLE_HANDLER_NAME, generateIdleHandler(heartbeatIdleConfig));

        MessageInboundHandler messageInboundHandler = new MessageInboundHandler(frameCodec, this.connectorListenerList, this.role);
        messageInboundHandler.setCompatibleHandler(compatibleHandler);
        messageInboundHandler.setHeartbeatIdleConfig(heartbeatIdleConfig);
        /**
         * 生命周期事件处理器放在消息处理器之前
         */
        pipeline.addLast(LIFE_CYCLE_EVENT_HANDLER, new LifeCycleEventHandler(connectorListenerList, EXECUTOR));

        /**
         * 消息处理器放进业务线程池里运行
         */
        pipeline.addLast(ORDERED_EXECUTOR, HANDLER_NAME, messageInboundHandler);
    }

    void setSslConfig(SslConfig sslConfig) {
        this.sslConfig = sslConfig;
    }

    void setHeartbeatIdleConfig(HeartbeatIdleConfig heartbeatIdleConfig) {
        this.heartbeatIdleConfig = heartbeatIdleConfig;
    }

    void setCompatibleHandler(CompatibleHandler compatibleHandler) {
        this.compatibleHandler = compatibleHandler;
    }

    void setConnectorListenerList(List<ConnectorListener> connectorListenerList) {
        this.connectorListenerList = connectorListenerList;
    }

    /**
     * Builds a fresh SSLContext for each channel from the configured key and trust stores. Any
     * failure becomes an IllegalStateException thrown out of initChannel.
     */
    private SSLEngine getSslEngine(){
        SSLEngine sslEngine;

        try {
            SSLContext sslContext = SslContextUtils.createSslContext(sslConfig.getKeyStore(), sslConfig.getKeyPass(),
                    sslConfig.getTrustStore(), sslConfig.getTrustPass());

            sslEngine = sslContext.createSSLEngine();

            sslEngine.setUseClientMode(this.role == ConnectorManager.Role.CLIENT);

            // Client authentication is only set on the server side; a client engine never asks for
            // it.
            if (role == ConnectorManager.Role.SERVER){
                sslEngine.setNeedClientAuth(this.sslConfig.getHasClientAuth());
            }

        } catch (Throwable e) {
            LOGGER.error("failed to generate sslEngine", e);
            throw new IllegalStateException("failed to generate sslEngine", e);
        }

        return sslEngine;
    }

    /**
     * Milliseconds are truncated to whole seconds, so 1500 ms becomes 1 s and 999 ms becomes 0. In
     * Netty's IdleStateHandler a 0 turns that idle type off.
     */
    private IdleStateHandler generateIdleHandler(HeartbeatIdleConfig heartbeatIdleConfig){
        int readerIdleTimeSeconds = (int)TimeUnit.MILLISECONDS.toSeconds(heartbeatIdleConfig.getReaderIdleTime());
        int writerIdleTimeSeconds = (int)TimeUnit.MILLISECONDS.toSeconds(heartbeatIdleConfig.getWriteIdleTime());
        int allIdleTimeSeconds = (int)TimeUnit.MILLISECONDS.toSeconds(heartbeatIdleConfig.getAllIdleTime());

        return new IdleStateHandler(readerIdleTimeSeconds, writerIdleTimeSeconds, allIdleTimeSeconds);
    }

    private boolean isEnableSsl(){
        // A server turns SSL on whenever a key store is set and ignores the enable flag; a client
        // uses only the flag.
        if (role == ConnectorManager.Role.SERVER){
            return StringUtils.isNotBlank(sslConfig.getKeyStore());
        }else {
            return sslConfig.isEnable();
        }
    }
}

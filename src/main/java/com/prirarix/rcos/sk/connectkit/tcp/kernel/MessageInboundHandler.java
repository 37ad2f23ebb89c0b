/*
 * Dispatches each decoded inbound message on a Netty channel and reacts to idle events. Raw byte
 * arrays go to the compatible handler. Heartbeat frames reset a per-channel counter, and request
 * heartbeats get a reply. Response frames complete the pending callback found by unique id, and
 * any other frame is routed by its route key to a service invoker whose result is written back as
 * a response frame. Idle events are reported to every connector listener, and reader-idle events
 * count missed heartbeats until the configured limit closes the channel. The channel's long id
 * text is the key shared by SessionHolder and HeartBeatCounter.
 */
package com.prirarix.rcos.sk.connectkit.tcp.kernel;

import com.alibaba.fastjson.JSON;
import com.prirarix.rcos.sk.base.log.Logger;
import com.prirarix.rcos.sk.base.log.LoggerFactory;
import com.prirarix.rcos.sk.connectkit.api.annotation.tcp.Tcp;
import com.prirarix.rcos.sk.connectkit.api.connect.ConnectInfo;
import com.prirarix.rcos.sk.connectkit.api.connect.ConnectorListener;
import com.prirarix.rcos.sk.connectkit.api.connect.ConnectorManager;
import com.prirarix.rcos.sk.connectkit.api.connect.HeartbeatIdleConfig;
import com.prirarix.rcos.sk.connectkit.api.data.ConnectorAttachment;
import com.prirarix.rcos.sk.connectkit.api.invocation.Invocation;
import com.prirarix.rcos.sk.connectkit.api.invocation.Result;
import com.prirarix.rcos.sk.connectkit.api.tcp.codec.TcpFrameCodec;
import com.prirarix.rcos.sk.connectkit.api.tcp.compatible.CompatibleHandler;
import com.prirarix.rcos.sk.connectkit.api.tcp.frame.TcpFrame;
import com.prirarix.rcos.sk.connectkit.api.tcp.session.Session;
import com.prirarix.rcos.sk.connectkit.core.connect.DefaultConnectInfo;
import com.prirarix.rcos.sk.connectkit.core.invocation.ConnectkitInvocation;
import com.prirarix.rcos.sk.connectkit.core.protocol.Invoker;
import com.prirarix.rcos.sk.connectkit.tcp.cache.MetaDataConfigCache;
import com.prirarix.rcos.sk.connectkit.tcp.cache.data.MetaDataConfig;
import com.prirarix.rcos.sk.connectkit.tcp.callback.RequestCallback;
import com.prirarix.rcos.sk.connectkit.tcp.callback.RequestCallbackHolder;
import com.prirarix.rcos.sk.connectkit.tcp.heartbeat.HeartBeatCounter;
import com.prirarix.rcos.sk.connectkit.tcp.session.SessionHolder;
import com.prirarix.rcos.sk.connectkit.tcp.session.TcpSession;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import java.net.InetSocketAddress;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.Assert;

/**
 * Description: tcp方式的，读取消息后的处理
 */
public class MessageInboundHandler extends SimpleChannelInboundHandler<Object> {

    private static final Logger LOGGER = LoggerFactory.getLogger(MessageInboundHandler.class);

    /**
     * Builds the heartbeat request and response frames and the business response frames written
     * back on this channel.
     */
    private final TcpFrameCodec<TcpFrame> frameCodec;

    /**
     * Every listener here is told of every idle event; one that throws is logged and does not stop
     * the others.
     */
    private final List<ConnectorListener> connectorListenerList;

    /**
     * Used only for raw byte array messages, so it must be set before such a message arrives.
     */
    private CompatibleHandler compatibleHandler;

    /**
     * Its idle times are read on each reader-idle event, so it must be set before the first one
     * fires.
     */
    private HeartbeatIdleConfig heartbeatIdleConfig;

    /**
     * Decides whether a reader-idle event also sends a heartbeat request; only the CLIENT role
     * sends one.
     */
    private ConnectorManager.Role role;

    /**
     * One instance is created per channel by TcpChannelInitializer, and null arguments fail at
     * once instead of at the first message.
     */
    MessageInboundHandler(TcpFrameCodec<TcpFrame> frameCodec, List<ConnectorListener> connectorListenerList, ConnectorManager.Role role) {
        Assert.notNull(frameCodec, "frameCodec is null.");
        Assert.notNull(connectorListenerList, "connectorListenerList is null.");
        Assert.notNull(role, "role is null.");
        this.frameCodec = frameCodec;
        this.connectorListenerList = connectorListenerList;
        this.role = role;
    }

    public void setHeartbeatIdleConfig(HeartbeatIdleConfig heartbeatIdleConfig) {
        this.heartbeatIdleConfig = heartbeatIdleConfig;
    }

    public void setCompatibleHandler(CompatibleHandler compatibleHandler) {
        this.compatibleHandler = compatibleHandler;
    }

    /**
     * Any exception from handling is logged and swallowed here, so the channel stays open and no
     * error reaches later handlers. That includes the IllegalStateException for an unknown message
     * type and assertion failures.
     */
    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {

        Assert.notNull(msg, "channel read msg is null.");

        try {
            if (msg instanceof byte[]) {
                compatibleHandle(ctx, (byte[]) msg);
            } else if (msg instanceof TcpFrame) {
                handleTcpFrame(ctx, (TcpFrame) msg);
            } else {
                throw new IllegalStateException("illegal msg state. msg class:" + msg.getClass());
            }
        } catch (Exception e) {
            LOGGER.error("[sk-connectkit-tcp] when read and handle msg.", e);
        }
    }

    /**
     * Listeners are called for every idle state, but only READER_IDLE drives the heartbeat
     * counter. Other user events are only logged and are not passed on down the pipeline.
     */
    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {

        Assert.notNull(ctx, "ctx is null.");
        Assert.notNull(evt, "evt is null.");

        if (evt instanceof IdleStateEvent){
            IdleStateEvent idleStateEvent = (IdleStateEvent) evt;

            LOGGER.debug("receive idle evt: {}", evt);

            String sessionId = getSessionIdFromContext(ctx);

            /**
             * 回调框架使用者自定义的空闲监听器
             */
            invokeOnIdleListener(sessionId,idleStateEvent);

            // A writer-idle or all-idle event, for example, only notifies the listeners.
            if (idleStateEvent.state() == IdleState.READER_IDLE){
                /**
                 * 读取空闲次数超过限制，则关闭连接
                 */
                invokeOnReadIdle(sessionId, ctx);

            }
        }else {
            LOGGER.info("receive user-defined evt: {}", evt);
        }
    }

    /**
     * 兼容处理未按帧解码的byte数组
     * @param ctx
     * @param byteArray
     */
    private void compatibleHandle(ChannelHandlerContext ctx, byte[] byteArray){
        // Looks up the session registered under this channel's id and hands it to the compatible
        // handler together with the bytes.
        String sessionId = getSessionIdFromContext(ctx);
        Session session = SessionHolder.getSessionById(sessionId);

        compatibleHandler.handle(byteArray, session);
    }

    private void handleTcpFrame(ChannelHandlerContext ctx, TcpFrame tcpFrame) {
        // The heartbeat check comes first, so heartbeat frames never reach request or response
        // handling. Every inbound heartbeat resets the miss counter, request or response alike.
        if (tcpFrame.isHeartbeatFrame()){
            /**
             * 收到心跳包，重置计数器
             */
            HeartBeatCounter.reset(getSessionIdFromContext(ctx));

            /**
             * 心跳包，若是请求心跳，则返回响应心跳
             */
            if (TcpFrame.FrameType.REQUEST == tcpFrame.getFrameType()){
                ctx.writeAndFlush(frameCodec.buildHeartbeatResponseFrame(tcpFrame));
            }

            return;
        }

        // Any frame type other than RESPONSE is handled as a request.
        if (TcpFrame.FrameType.RESPONSE == tcpFrame.getFrameType()){
            handleResponse(tcpFrame);
        }else {
            handleRequest(ctx, tcpFrame);
        }
    }

    /**
     * Resolves the SERVICE metadata for the route key, builds the arguments, invokes the method
     * and writes the result frame back. An empty route key or missing metadata or invoker throws
     * here, and channelRead0 only logs it, so no response frame is written for that request.
     */
    private void handleRequest(ChannelHandlerContext ctx, TcpFrame requestFrame) {
        String routeKey = requestFrame.getRouteKey();

        Assert.hasText(routeKey, "routeKey is empty.");

        // 根据routeKey获得对应的服务实体类
        MetaDataConfig metaDataConfig = MetaDataConfigCache.getByRouteKeyAndRole(routeKey, MetaDataConfig.MetaDataRole.SERVICE);

        Assert.notNull(metaDataConfig, "metaDataConfig is null for routeKey:" + routeKey);

        Invoker invoker = metaDataConfig.getInvoker();
        Assert.notNull(invoker, "invoker is null.");

        // 通过metaDataconfig以及请求TcpFrame解析调用的参数
        Object[] arguments = parseArgument(ctx, metaDataConfig, requestFrame);

        // The arguments are null rather than empty when the method has no parameters, because of
        // how parseArgument returns.
        Invocation invocation = new ConnectkitInvocation(metaDataConfig.getMethod(), arguments, invoker.getUrl());

        ConnectorAttachment attachment = requestFrame.getAttachment();
        if (attachment != null) {
            invocation.putAttachment(attachment);
        }

        // 调用实体方法
        Result result = invoker.invoke(invocation);

        // 构造结果帧
        TcpFrame responseFrame = frameCodec.buildBusinessResponseFrame(result, attachment);

        Assert.notNull(responseFrame, "responseFrame is null.");

        // 返回调用结果
        ctx.writeAndFlush(responseFrame);
    }

    /**
     * Removing the callback by unique id means each one completes at most once. A duplicate or
     * late response finds nothing and is only logged.
     */
    private void handleResponse(TcpFrame tcpFrame) {
        RequestCallback callback = RequestCallbackHolder.removeRequestCallback(tcpFrame.getUniqueId());

        if (callback == null){
            LOGGER.warn("request callback not found.frame is {}", JSON.toJSONString(tcpFrame));
            return;
        }

        callback.onComplete(tcpFrame.getResponseResult());
    }

    /**
     * Makes paramCount slots and fills only the indexes the metadata marks as session, data or
     * attachment; the other slots stay null. For example, paramCount 3 with session index 0 and
     * data index 2 gives [session, null, requestData].
     */
    private Object[] parseArgument(ChannelHandlerContext ctx, MetaDataConfig metaDataConfig, TcpFrame tcpFrame) {
        // 获取参数列表的长度
        int paramCount = metaDataConfig.getParamCount();

        if (paramCount == 0){
            return null;
        }

        // 填充参数列表
        Object[] argumentList = new Object[paramCount];

        // 填充session类型的参数
        Integer sessionParamIndex = metaDataConfig.getSessionParamIndex();
        if (sessionParamIndex != null){
            String sessionId = getSessionIdFromContext(ctx);
            Session session = SessionHolder.getSessionById(sessionId);
            Assert.notNull(session, "illegalState session is null");

            // SESSION_ALIAS passes the alias string. Otherwise a new TcpSession wraps the context,
            // and it carries the alias only when the alias is not blank.
            if (MetaDataConfig.SessionParamType.SESSION_ALIAS == metaDataConfig.getSessionParamType()) {
                argumentList[sessionParamIndex] = session.getSessionAlias();
            } else if (StringUtils.isBlank(session.getSessionAlias())) {
                argumentList[sessionParamIndex] = new TcpSession(ctx);
            } else {
                argumentList[sessionParamIndex] = new TcpSession(ctx, session.getSessionAlias());
            }
        }

        // 填充data类型的参数
        Integer dataParamIndex = metaDataConfig.getDataParamIndex();
        if (dataParamIndex != null){
            argumentList[dataParamIndex] = tcpFrame.getRequestData();
        }

        // 填充attachment类型的参数
        Integer attachmentParamIndex = metaDataConfig.getAttachmentParamIndex();
        if (attachmentParamIndex != null) {
            argumentList[attachmentParamIndex] = tcpFrame.getAttachment();
        }

        // 返回参数列表
        return argumentList;
    }

    /**
     * Netty's long channel id text is the same on every call for a channel, so counter and session
     * lookups made at different times agree.
     */
    private String getSessionIdFromContext(ChannelHandlerContext ctx) {
        return ctx.channel().id().asLongText();
    }

    /**
     * Maps Netty's IdleState to the listener IdleType by enum name, so both enums must keep the
     * same constant names or valueOf throws.
     */
    private void invokeOnIdleListener(String sessionId, IdleStateEvent idleStateEvent){
        ConnectInfo connectInfo = genDefaultConnectInfo(SessionHolder.getSessionById(sessionId), role);
        ConnectorListener.IdleType idleType = ConnectorListener.IdleType.valueOf(idleStateEvent.state().name());

        for (ConnectorListener connectorListener : connectorListenerList) {
            try {
                connectorListener.onIdle(connectInfo, idleType);
            } catch (Throwable t) {
                LOGGER.error("onIdle callback exception", t);
            }
        }
    }

    /**
     * The counter is checked against the configured idle times before it is incremented, so one
     * event either closes the channel or records one more miss, never both. On the client each
     * miss also sends a heartbeat request, and the peer's reply resets the counter through
     * handleTcpFrame.
     */
    private void invokeOnReadIdle(String sessionId, ChannelHandlerContext ctx){
        if (HeartBeatCounter.isOverLimit(sessionId, heartbeatIdleConfig.getIdleTimes())){
            LOGGER.warn("心跳超时关闭连接 {}" ,sessionId);
            ctx.close();
        }else {
            HeartBeatCounter.count(sessionId);

            if (ConnectorManager.Role.CLIENT == role){
                ctx.writeAndFlush(frameCodec.buildHeartbeatRequestFrame());
            }
        }
    }

    private ConnectInfo genDefaultConnectInfo(Session session, ConnectorManager.Role role){
        DefaultConnectInfo defaultConnectInfo = new DefaultConnectInfo();

        // The protocol name is the Tcp annotation's simple name in lower case, that is "tcp".
        defaultConnectInfo.setProtocol(Tcp.class.getSimpleName().toLowerCase());
        InetSocketAddress local = (InetSocketAddress)session.getLocalAddress();
        InetSocketAddress remote = (InetSocketAddress)session.getRemoteAddress();

        defaultConnectInfo.setId(session.getId());
        defaultConnectInfo.setLocalAddress(local);
        defaultConnectInfo.setRemoteAddress(remote);

        return defaultConnectInfo;
    }
}

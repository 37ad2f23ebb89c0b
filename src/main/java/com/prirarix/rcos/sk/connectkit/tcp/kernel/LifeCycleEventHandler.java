/*
 * Netty inbound handler that keeps the session registry in step with the channel lifecycle and
 * notifies connector listeners. On activation it wraps the context in a TcpSession and registers
 * it. On deactivation it removes the session and clears its heartbeat count. On an exception it
 * logs it and looks the session up. Each event's listener callbacks are handed to the supplied
 * executor, so they run off the I/O thread. Each listener call is wrapped in its own try/catch, so
 * one failing listener does not stop the rest.
 */
package com.prirarix.rcos.sk.connectkit.tcp.kernel;

import com.prirarix.rcos.sk.base.log.Logger;
import com.prirarix.rcos.sk.base.log.LoggerFactory;
import com.prirarix.rcos.sk.connectkit.api.annotation.tcp.Tcp;
import com.prirarix.rcos.sk.connectkit.api.connect.ConnectInfo;
import com.prirarix.rcos.sk.connectkit.api.connect.ConnectorListener;
import com.prirarix.rcos.sk.connectkit.api.tcp.session.Session;
import com.prirarix.rcos.sk.connectkit.core.connect.DefaultConnectInfo;
import com.prirarix.rcos.sk.connectkit.tcp.heartbeat.HeartBeatCounter;
import com.prirarix.rcos.sk.connectkit.tcp.session.SessionHolder;
import com.prirarix.rcos.sk.connectkit.tcp.session.TcpSession;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.util.concurrent.EventExecutor;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.springframework.util.Assert;

/**
 * Description: 连接事件拦截器
 */
final class LifeCycleEventHandler extends ChannelInboundHandlerAdapter {

    private static final Logger LOGGER = LoggerFactory.getLogger(LifeCycleEventHandler.class);

    /**
     * Static, so the sequence is shared by every handler instance and connection. Numbers are
     * taken when the executor task builds the ConnectInfo, not when Netty fires the event.
     */
    private static final AtomicLong LIFE_EVENT_SEQ = new AtomicLong();

    /**
     * 事件拦截器
     */
    private final List<ConnectorListener> listenerList;

    /**
     * 事件异步执行器
     */
    private final EventExecutor executor;

    /**
     * LifeCycleEventHandler
     *
     * @param listenerList 自定义连接事件
     * @param executor     自定义事件执行器
     */
    LifeCycleEventHandler(List<ConnectorListener> listenerList, EventExecutor executor) {

        Assert.notNull(listenerList, "自定义连接事件不能为空");
        Assert.notNull(executor, "自定义事件执行器不能为空");

        this.executor = executor;
        this.listenerList = listenerList;
    }


    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {

        Assert.notNull(ctx, "连接上下文不能为空");

        // The session is registered before the open callbacks are scheduled, so it can already be
        // found by id when onOpen runs.
        final TcpSession session = new TcpSession(ctx);

        SessionHolder.addSession(session);

        LOGGER.debug("socket{} active", session.getId());


        executor.execute(new Runnable() {
            @Override
            public void run() {
                final ConnectInfo connectInfo = genDefaultConnectInfo(session);
                for (ConnectorListener listener : listenerList) {
                    try {
                        listener.onOpen(connectInfo);
                    } catch (Throwable ex) {
                        LOGGER.error("onOpen callback exception", ex);
                    }
                }
            }
        });

    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {

        Assert.notNull(ctx, "连接上下文不能为空");

        String sessionIdFromContext = getSessionIdFromContext(ctx);
        // The session is removed here on the I/O thread. The close callbacks then get that removed
        // object instead of looking it up later.
        final Session session = SessionHolder.removeSessionById(sessionIdFromContext);
        // Clears the static counter entry so a closed connection leaves nothing behind in the
        // shared map.
        HeartBeatCounter.reset(sessionIdFromContext);

        LOGGER.debug("socket{} inactive", sessionIdFromContext);

        executor.execute(new Runnable() {
            @Override
            public void run() {

                final ConnectInfo connectInfo = genDefaultConnectInfo(session);
                for (ConnectorListener listener : listenerList) {
                    try {
                        listener.onClose(connectInfo);
                    } catch (Throwable ex) {
                        LOGGER.error("onClose callback exception", ex);
                    }
                }
            }
        });
    }


    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, final Throwable cause) throws Exception {

        Assert.notNull(ctx, "连接上下文不能为空");
        Assert.notNull(cause, "异常信息不能为空");

        LOGGER.error("tcp handle exception:", cause);

        // This is only a lookup: the session stays registered after an exception, and close
        // handling removes it later.
        Session session = SessionHolder.getSessionById(getSessionIdFromContext(ctx));

        executor.execute(new Runnable() {
            @Override
            public void run() {

                final ConnectInfo connectInfo = genDefaultConnectInfo(session);

                for (ConnectorListener listener : listenerList) {
                    try {
                        listener.onFailure(connectInfo, cause);
                    } catch (Throwable ex) {
                        LOGGER.error("onFailure callback exception", ex);
                    }
                }
            }
        });
    }


    /**
     * 生成默认连接信息
     *
     * @param session session
     * @return 连接信息
     */
    private ConnectInfo genDefaultConnectInfo(Session session) {

        final DefaultConnectInfo info = new DefaultConnectInfo();

        // The protocol name is the Tcp annotation's simple name in lower case, i.e. "tcp".
        info.setProtocol(Tcp.class.getSimpleName().toLowerCase());

        // The casts require the channel's addresses to be InetSocketAddress instances.
        InetSocketAddress localSocketAddr = (InetSocketAddress) session.getLocalAddress();

        InetSocketAddress remoteSocketAddr = (InetSocketAddress) session.getRemoteAddress();

        info.setId(session.getId());

        info.setLocalAddress(localSocketAddr);

        info.setRemoteAddress(remoteSocketAddr);

        // incrementAndGet makes the first event across the process get sequence 1, the next 2, and
        // so on.
        info.setConnectEventSeq(LIFE_EVENT_SEQ.incrementAndGet());

        return info;

    }

    /**
     * 从通道上下文中获取sessionId
     *
     * @param ctx ChannelHandlerContext
     * @return sessionId
     */
    private String getSessionIdFromContext(ChannelHandlerContext ctx) {
        // The session id is the channel id's long text form.
        return ctx.channel().id().asLongText();
    }

}

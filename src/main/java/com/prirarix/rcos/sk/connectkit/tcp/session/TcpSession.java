/*
 * Wraps a Netty ChannelHandlerContext as a Session: it takes its ID and addresses from the channel
 * and hands send, close and attributes to it. Its only state of its own is an optional alias.
 * setSessionAlias routes alias changes through SessionHolder so the alias map stays in step, while
 * fillSessionAlias only stores the value and is what SessionHolder calls. Equality and hash code
 * depend only on the channel ID, so two wrappers over one channel are equal.
 */
package com.prirarix.rcos.sk.connectkit.tcp.session;

import com.prirarix.rcos.sk.connectkit.api.tcp.session.Session;

import io.netty.channel.ChannelHandlerContext;
import io.netty.util.AttributeKey;

import java.net.SocketAddress;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.springframework.lang.Nullable;
import org.springframework.util.Assert;

/**
 * Description: TcpSession对象
 */
public class TcpSession implements Session {

    private final ChannelHandlerContext ctx;

    /**
     * Null until an alias is given by the constructor or set later.
     */
    @Nullable
    private String sessionAlias;

    public TcpSession(ChannelHandlerContext ctx) {
        Assert.notNull(ctx, "ctx is null.");
        this.ctx = ctx;
    }

    /**
     * Sets the alias on this object only; it reaches SessionHolder's alias map when addSession
     * reads getSessionAlias.
     */
    public TcpSession(ChannelHandlerContext ctx, String sessionAlias) {
        Assert.notNull(ctx, "ctx is null.");
        Assert.hasText(sessionAlias, "SessionAlias is null.");
        this.ctx = ctx;
        this.sessionAlias = sessionAlias;
    }

    @Override
    public String getId() {
        // The long text form of the Netty channel ID, used as the key in SessionHolder's ID map.
        return ctx.channel().id().asLongText();
    }

    @Override
    public SocketAddress getLocalAddress() {
        return this.ctx.channel().localAddress();
    }

    @Override
    public SocketAddress getRemoteAddress() {
        return ctx.channel().remoteAddress();
    }


    @Override
    public synchronized void setSessionAlias(String sessionAlias) {
        Assert.hasText(sessionAlias, "sessionAlias is null.");

        // 这里主要处理系统中session之间的绑定关系，如果绑定关系已存在，忽略
        if (sessionAlias.equals(this.sessionAlias)) {
            return;
        }

        // Requires this session to be registered by ID already, else the assertion fails and the
        // alias is not set; any other session holding this alias is closed.
        SessionHolder.setAndCloseWithSameAlias(this.getId(), sessionAlias);

        this.sessionAlias = sessionAlias;
    }

    /**
     * 设置sessionAlias
     *
     * @param sessionAlias 会话别名
     */
    public void fillSessionAlias(@Nullable String sessionAlias) {
        // Does not update SessionHolder's maps.
        this.sessionAlias = sessionAlias;
    }

    @Override
    public String getSessionAlias() {
        return this.sessionAlias;
    }

    @Override
    public void send(byte[] byteArr) {
        Assert.notNull(byteArr, "byteArr is null.");
        // Empty arrays are rejected too, although the message says null.
        Assert.isTrue(!ArrayUtils.isEmpty(byteArr), "byteArr is null.");
        // Writes the raw byte[] into the pipeline; how it reaches the wire depends on that
        // pipeline's handlers.
        ctx.writeAndFlush(byteArr);
    }

    @Override
    public void close() {
        // Closes the channel only; the entry in SessionHolder is not removed here.
        ctx.close();
    }

    @Override
    public Object putAttribute(String key, Object value) {
        // Attributes live on the Netty channel, so every TcpSession over one channel sees them.
        return ctx.channel().attr(AttributeKey.valueOf(key)).getAndSet(value);
    }

    @Override
    public Object removeAttribute(String key) {
        // Removal sets the attribute to null and returns the value it held before.
        return ctx.channel().attr(AttributeKey.valueOf(key)).getAndSet(null);
    }

    @Override
    public Object getAttribute(String key) {
        // Returns null when the key was never set.
        return ctx.channel().attr(AttributeKey.valueOf(key)).get();
    }

    public ChannelHandlerContext getChannelHandlerContext() {
        return ctx;
    }

    @Override
    public String toString() {
        return getId();
    }

    /**
     * 判断是否为同一会话
     *
     * @param obj 等比较的对象
     * @return true 相同 false 否则
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        if (!(obj instanceof TcpSession)) {
            return false;
        }

        TcpSession rhs = (TcpSession) obj;

        return getId().equals(rhs.getId());
    }

    @Override
    public int hashCode() {
        // Built from the ID alone, which matches equals.
        return new HashCodeBuilder().append(getId()).toHashCode();
    }
}

/*
 * Turns a proxied method call into a TCP request. doInvoke looks up the MetaDataConfig that
 * TcpProtocol cached for the method, builds a frame from the data argument and the attachment, and
 * picks a connection from the session argument or the manager's default before writing the frame.
 * Two-way calls register a RequestCallback in RequestCallbackHolder under the frame's unique id,
 * block until it completes or times out, and remove it afterwards. OutboundExceptionHandler
 * completes that same callback early when the write itself fails. One-way calls return an empty
 * result as soon as the write is issued.
 */
package com.prirarix.rcos.sk.connectkit.tcp.protocol;

import com.prirarix.rcos.sk.base.exception.BusinessException;
import com.prirarix.rcos.sk.base.log.Logger;
import com.prirarix.rcos.sk.base.log.LoggerFactory;
import com.prirarix.rcos.sk.connectkit.api.connect.Connection;
import com.prirarix.rcos.sk.connectkit.api.connect.ConnectorManager;
import com.prirarix.rcos.sk.connectkit.api.data.ConnectorAttachment;
import com.prirarix.rcos.sk.connectkit.api.exception.ConnectkitExceptionCategory;
import com.prirarix.rcos.sk.connectkit.api.invocation.ConnectkitResult;
import com.prirarix.rcos.sk.connectkit.api.invocation.Invocation;
import com.prirarix.rcos.sk.connectkit.api.invocation.Result;
import com.prirarix.rcos.sk.connectkit.api.tcp.frame.TcpFrame;
import com.prirarix.rcos.sk.connectkit.api.tcp.session.Session;
import com.prirarix.rcos.sk.connectkit.core.protocol.RemoteURL;
import com.prirarix.rcos.sk.connectkit.core.protocol.impl.AbstractInvoker;
import com.prirarix.rcos.sk.connectkit.core.util.Objects;
import com.prirarix.rcos.sk.connectkit.tcp.cache.MetaDataConfigCache;
import com.prirarix.rcos.sk.connectkit.tcp.cache.data.MetaDataConfig;
import com.prirarix.rcos.sk.connectkit.tcp.callback.RequestCallback;
import com.prirarix.rcos.sk.connectkit.tcp.callback.RequestCallbackHolder;
import com.prirarix.rcos.sk.connectkit.tcp.exception.TcpExceptionTranslator;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.springframework.util.Assert;

/**
 * Description: Tcp服务调用者
 */
public class TcpInvoker<T> extends AbstractInvoker<T> {

    /**
     * 构造方法
     *
     * @param clazz 服务类型
     * @param url 服务地址
     */
    TcpInvoker(Class<T> clazz, RemoteURL url) {
        super(clazz, url);
    }

    /**
     * 执行服务调用
     *
     * @param invocation 服务调用信息
     * @return Result
     * @throws BusinessException 业务异常
     */
    @Override
    public Result doInvoke(Invocation invocation) throws Throwable {
        Assert.notNull(invocation, "invocation is null.");
        Method method = invocation.getMethod();
        // The lookup is keyed by the declaring class, so that class must have been parsed by
        // TcpProtocol.doRefer or export before the first call; otherwise the next assertion fails.
        MetaDataConfig metaDataConfig = MetaDataConfigCache.getCache(method.getDeclaringClass()).get(method);
        Assert.notNull(metaDataConfig, "[sk-conneckit-tcp] metaDataConfig is null for:" + method);
        TcpFrame tcpFrame = buildTcpFrame(invocation, metaDataConfig);
        Assert.notNull(tcpFrame, "tcpFrame is null.");
        Connection connection = getConnection(invocation, metaDataConfig);
        // The frame is already built here but no callback is registered yet, so throwing before
        // the try leaves nothing in RequestCallbackHolder.
        if (connection == null) {
            String errorCode = String.valueOf(ConnectkitExceptionCategory.CLIENT_DISCONNECTED.getCode());
            throw new BusinessException(errorCode);
        }
        try {
            return sendDataAndGetResult(invocation, metaDataConfig, tcpFrame, connection);
        } catch (Throwable e) {
            // Every failure from sending or waiting passes through TcpExceptionTranslator,
            // including the remote exception rethrown from the result.
            throw TcpExceptionTranslator.convertTcpException(e);
        } finally {
            // 请求最终会执行到这里，所以不会出现没有移除的情况
            RequestCallbackHolder.removeRequestCallback(tcpFrame.getUniqueId());
        }

    }

    private Result sendDataAndGetResult(Invocation invocation, MetaDataConfig metaDataConfig, TcpFrame tcpFrame,
            Connection connection) throws Throwable {
        // One-way calls ignore the write outcome and never register a callback, although the
        // finally block in doInvoke still issues a removal for their id.
        if (metaDataConfig.isOneWay()) {
            // 单向调用
            ( (Channel) connection.getInternal() ).writeAndFlush(tcpFrame);
            return new ConnectkitResult(null);
        } else {
            // 双向调用
            String reqId = tcpFrame.getUniqueId();
            Assert.hasText(reqId, "reqId is empty.");
            RequestCallback requestCallback = new RequestCallback(reqId);
            // The callback is registered before the write so that a response arriving right after
            // the flush can find it by reqId.
            RequestCallbackHolder.addRequestCallback(requestCallback);

            Channel channel = (Channel) connection.getInternal();
            channel.writeAndFlush(tcpFrame).addListener(new OutboundExceptionHandler(reqId));
            // Blocks the calling thread; a write failure reported by OutboundExceptionHandler
            // completes the callback before the timeout runs out.
            Result result = requestCallback.get(getTimeout(invocation), TimeUnit.MILLISECONDS);
            if (result.hasException()) {
                throw result.getException();
            } else {
                return result;
            }
        }
    }

    private long getTimeout(Invocation invocation) {
        long timeout = invocation.getTimeout();
        // A zero or negative timeout counts as unset: for example, -1 gives INVOKER_TIMEOUT (30000
        // ms), while 5000 is used as is.
        return timeout <= 0 ? TcpProtocol.INVOKER_TIMEOUT : timeout;
    }

    private TcpFrame buildTcpFrame(Invocation invocation, MetaDataConfig metaDataConfig) {
        ConnectorAttachment connectorAttachment = invocation.getAttachment();
        // Group and action are copied from the config only when Objects.isNull reports them unset,
        // so values the caller put on the attachment win. The invocation's own attachment object
        // is modified.
        if (Objects.isNull(connectorAttachment.getApiGroup())) {
            connectorAttachment.setApiGroup(metaDataConfig.getApiGroup());
        }
        if (Objects.isNull(connectorAttachment.getApiAction())) {
            connectorAttachment.setApiAction(metaDataConfig.getApiAction());
        }
        Integer paramIndex = metaDataConfig.getDataParamIndex();
        // A method without a data parameter sends a null body to the frame codec.
        Object param = paramIndex == null ? null : invocation.getArg(paramIndex);
        return getUrl().getFrameCodec().buildBusinessRequestFrame(param, connectorAttachment);
    }

    /**
     * Description: 获取用于本次调用的物理链接
     *
     * @param invocation invocation
     * @param metaDataConfig metaDataConfig
     * @return Connection
     * @throws Exception Exception
     */
    private Connection getConnection(Invocation invocation, MetaDataConfig metaDataConfig) throws Exception {
        ConnectorManager connectorManager = this.getUrl().getConnectorManager();
        Integer sessionParamIndex = metaDataConfig.getSessionParamIndex();
        // A session alias argument is itself the connection id, while a Session argument
        // contributes its getId(); with neither, the manager chooses the connection.
        if (sessionParamIndex != null) {
            if (MetaDataConfig.SessionParamType.SESSION_ALIAS == metaDataConfig.getSessionParamType()) {
                return connectorManager.getConnectionById((String) invocation.getArg(sessionParamIndex));
            } else {
                return connectorManager.getConnectionById(( (Session) invocation.getArg(sessionParamIndex) ).getId());
            }
        } else {
            return connectorManager.getConnection();
        }

    }

    /**
     * Description: 同步销毁Invoker，并销毁关联的connectorManager
     */
    @Override
    public final void destroy() {
        try {
            // The connector manager is destroyed only after super.destroy returns normally; an
            // exception from either step is logged and not rethrown.
            super.destroy();
            this.getUrl().getConnectorManager().destroy();
        } catch (Exception e) {
            logger.error("[sk-conneckit-tcp] when tcp invoker destroy.", e);
        }
    }

    /**
     * Description: 出站异常监听器
     */
    static class OutboundExceptionHandler implements ChannelFutureListener {
        /**
         * Logs under TcpInvoker's name, not under this nested class.
         */
        private static final Logger LOGGER = LoggerFactory.getLogger(TcpInvoker.class);

        private final String reqId;

        OutboundExceptionHandler(String reqId) {
            Assert.hasText(reqId, "reqId cannot be null");
            this.reqId = reqId;
        }

        @Override
        public void operationComplete(ChannelFuture channelFuture) {
            Assert.notNull(channelFuture, "channelFuture cannot be null");
            if (channelFuture.isSuccess()) {
                return;
            }

            // Removing the callback before completing it ties the two steps to one holder entry. A
            // null result means doInvoke has already removed it, for example after a timeout or a
            // response, so the failure can only be logged.
            RequestCallback requestCallback = RequestCallbackHolder.removeRequestCallback(reqId);
            if (Objects.isNull(requestCallback)) {
                LOGGER.error("Tcp请求发送失败，reqId:=" + reqId, channelFuture.cause());
                return;
            }
            // The write error becomes the result's exception, which sendDataAndGetResult rethrows
            // to the waiting caller.
            requestCallback.onComplete(new ConnectkitResult(null, channelFuture.cause()));
        }
    }

}

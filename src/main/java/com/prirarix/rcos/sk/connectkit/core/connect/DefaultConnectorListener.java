/*
 * Logs connection lifecycle events: opens and closes at info, failures at warn with the throwable,
 * and idle states at debug, each tagged with the connection's protocol. Each callback first
 * rejects a null connection info with IllegalArgumentException, and the failure and idle callbacks
 * also reject a null throwable or idle type.
 */
package com.prirarix.rcos.sk.connectkit.core.connect;

import com.prirarix.rcos.sk.base.log.Logger;
import com.prirarix.rcos.sk.base.log.LoggerFactory;
import com.prirarix.rcos.sk.connectkit.api.connect.ConnectInfo;
import com.prirarix.rcos.sk.connectkit.api.connect.ConnectorListener;

import org.springframework.util.Assert;

/**
 * Description: DefaultConnectorListener(底层连接状态通知默认监听器)
 */
public class DefaultConnectorListener implements ConnectorListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultConnectorListener.class);

    @Override
    public void onOpen(ConnectInfo connectInfo) {

        Assert.notNull(connectInfo, "Connect info is null");
        LOGGER.info("{} 打开新连接: [{}]", connectInfo.getProtocol(), connectInfo);
    }

    @Override
    public void onClose(ConnectInfo connectInfo) {

        Assert.notNull(connectInfo, "Connect info is null");
        LOGGER.info("{} 关闭连接: [{}]", connectInfo.getProtocol(), connectInfo);
    }

    @Override
    public void onFailure(ConnectInfo connectInfo, Throwable throwable) {

        Assert.notNull(connectInfo, "Connect info is null");
        Assert.notNull(throwable, "Connect throwable is null");

        // The message is built eagerly with String.format and the throwable is passed separately
        // so its stack trace is logged too; a null exception message appears as the text null.
        String message = String.format("%s 连接异常, 连接信息：[%s]，异常信息：[%s]", connectInfo.getProtocol(), connectInfo,
                throwable.getMessage());
        LOGGER.warn(message, throwable);
    }

    @Override
    public void onIdle(ConnectInfo connectInfo, ConnectorListener.IdleType idleType) {

        Assert.notNull(connectInfo, "Connect info is null");
        Assert.notNull(idleType, "idleType is null");

        // Logged at debug level, so idle notices are only written when debug logging is enabled
        // for this class.
        LOGGER.debug("{} 连接通道处于[{}]空闲状态,连接信息： [{}]", connectInfo.getProtocol(), idleType, connectInfo);
    }
}

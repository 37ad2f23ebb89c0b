/*
 * Creates one TcpChannelInitializer in the constructor and fills in its settings through fluent
 * methods that reject null. build returns that same instance, so repeated calls give the same
 * object and setter calls made after build still change it. sslConfig and heartbeatConfig must be
 * called before channels open, since the initializer reads both on every new channel.
 */
package com.prirarix.rcos.sk.connectkit.tcp.kernel;

import com.prirarix.rcos.sk.base.builder.Builder;
import com.prirarix.rcos.sk.connectkit.api.connect.ConnectorListener;
import com.prirarix.rcos.sk.connectkit.api.connect.ConnectorManager;
import com.prirarix.rcos.sk.connectkit.api.connect.HeartbeatIdleConfig;
import com.prirarix.rcos.sk.connectkit.api.connect.SslConfig;
import com.prirarix.rcos.sk.connectkit.api.tcp.codec.TcpFrameCodec;
import com.prirarix.rcos.sk.connectkit.api.tcp.compatible.CompatibleHandler;
import com.prirarix.rcos.sk.connectkit.api.tcp.frame.TcpFrame;

import java.util.List;

import org.springframework.util.Assert;

/**
 * Description: TcpChannelInitializer类的构造器
 */
public class TcpChannelInitializerBuilder implements Builder<TcpChannelInitializer> {

    private TcpChannelInitializer tcpChannelInitializer;

    public TcpChannelInitializerBuilder(TcpFrameCodec<TcpFrame> frameCodec, ConnectorManager.Role role){
        Assert.notNull(frameCodec, "frameCodec is null.");
        Assert.notNull(role, "role is null.");
        tcpChannelInitializer = new TcpChannelInitializer(frameCodec, role);
    }

    /**
     * Returns the instance as configured so far, without checking that the SSL and heartbeat
     * settings were given.
     */
    @Override
    public TcpChannelInitializer build() {
        return tcpChannelInitializer;
    }

    public TcpChannelInitializerBuilder sslConfig(SslConfig sslConfig){
        Assert.notNull(sslConfig, "sslConfig is null.");
        tcpChannelInitializer.setSslConfig(sslConfig);
        return this;
    }

    public TcpChannelInitializerBuilder heartbeatConfig(HeartbeatIdleConfig heartbeatIdleConfig){
        Assert.notNull(heartbeatIdleConfig, "heartbeatConfig is null.");
        tcpChannelInitializer.setHeartbeatIdleConfig(heartbeatIdleConfig);
        return this;
    }

    public TcpChannelInitializerBuilder compatibleHandler(CompatibleHandler compatibleHandler){
        Assert.notNull(compatibleHandler, "compatibleHandler is null.");
        tcpChannelInitializer.setCompatibleHandler(compatibleHandler);
        return this;
    }

    /**
     * The list is stored as given and handed to the handlers of every channel created afterwards.
     */
    public TcpChannelInitializerBuilder connectorListeners(List<ConnectorListener> connectorListenerList){
        Assert.notNull(connectorListenerList, "connectorListenerList is null.");
        tcpChannelInitializer.setConnectorListenerList(connectorListenerList);
        return this;
    }
}

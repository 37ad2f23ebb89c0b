/*
 * Builder-style factory: config and ssl store their non-null arguments and return the factory for
 * chaining, and create builds a TcpConnectionPoolProvider from whatever they stored.
 */
package com.prirarix.rcos.sk.connectkit.tcp.connect;

import com.prirarix.rcos.sk.connectkit.api.connect.ConnectionPoolConfig;
import com.prirarix.rcos.sk.connectkit.api.connect.ConnectionPoolProvider;
import com.prirarix.rcos.sk.connectkit.api.connect.ConnectionPoolProviderFactory;
import com.prirarix.rcos.sk.connectkit.api.connect.SslConfig;

import org.springframework.util.Assert;

/**
 * Description: tcp 连接池提供者工厂类
 *
 */
public class TcpConnectionPoolProviderFactory implements ConnectionPoolProviderFactory {


    private ConnectionPoolConfig poolConfig;

    private SslConfig sslConfig;

    /**
     * Description: 配置连接池
     *
     * @param poolConfig poolConfig
     * @return ConnectionPoolProviderFactory
     */
    @Override
    public ConnectionPoolProviderFactory config(ConnectionPoolConfig poolConfig) {
        Assert.notNull(poolConfig, "[sk-connection-tcp] ConnectionPoolConfig is null");
        this.poolConfig = poolConfig;
        return this;
    }

    /**
     * Description: ssl配置
     *
     * @param sslConfig sslConfig
     * @return ConnectionPoolProviderFactory
     */
    @Override
    public ConnectionPoolProviderFactory ssl(SslConfig sslConfig) {
        Assert.notNull(sslConfig, "[sk-connection-tcp] SslConfig is null");
        this.sslConfig = sslConfig;
        return this;
    }

    /**
     * Description: 创建连接池
     *
     * @return ConnectionPoolProvider
     */
    @Override
    public ConnectionPoolProvider create() {
        // Both config and ssl must have been called first; otherwise the provider constructor's
        // assertions throw IllegalArgumentException. Every provider receives the same config
        // object, and refresh mutates it in place, so providers from one factory share address and
        // port.
        return new TcpConnectionPoolProvider(this.poolConfig, this.sslConfig);
    }

}

/*
 * Keeps one lazily built connection pool provider per manager, found by protocol key through the
 * extension loader and configured from a snapshot of this manager's fields. The setters change
 * only the manager's own fields. A provider sees those values either when it is first built or
 * when refresh pushes the SSL config and a fresh config snapshot to it, before pointing the pool
 * at the new address and port. init starts a refresh only when address and port were preset.
 * Connection lookup, listener registration and destroy all delegate to the same loaded provider.
 */
package com.prirarix.rcos.sk.connectkit.api.connect;

import com.prirarix.rcos.sk.base.lazy.NoExceptionLazyLoader;
import com.prirarix.rcos.sk.base.lazy.supplier.NoExceptionSupplier;
import com.prirarix.rcos.sk.base.loader.ExtensionLoader;
import com.prirarix.rcos.sk.connectkit.api.support.ConnectorInitFunc;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.Assert;

/**
 * Description: 连接管理抽象层，提供连接管理和连接池的生命周期管理
 */
public abstract class AbstractConnectorManager implements ConnectorManager, ConnectorInitFunc {
    /**
     * 远程服务端地址<br>
     * 提供延迟设置功能，所以无法通过final强制指定
     */
    private volatile String address;

    /**
     * 远程服务端端口<br>
     * 提供延迟设置功能，所以无法通过final强制指定
     */
    private volatile Integer port;

    /**
     * 连接池到传输层提供类型
     */
    private String transport;

    /**
     * 初始空闲容量
     */
    private int initIdle = 1;

    /**
     * 最小空闲容量
     */
    private int minIdle = 10;

    /**
     * 最大空闲容量
     */
    private int maxIdle = 100;

    /**
     * 最大存活时间
     */
    private long keepAliveTime = TimeUnit.MINUTES.toMillis(30L);

    /**
     * 获取连接最大等待时间
     */
    private long maxWait = TimeUnit.SECONDS.toMillis(30L);

    /**
     * SSL配置
     */
    private SslConfig sslConfig = new SslConfig();


    /**
     * 本端角色
     */
    private ConnectorManager.Role role = ConnectorManager.Role.CLIENT;

    /**
     * 心跳空闲配置
     */
    private HeartbeatIdleConfig heartbeatIdleConfig = new HeartbeatIdleConfig();

    /**
     * RPC协议Key（指定后不可改变）
     */
    private final String protocol;

    /**
     * 管理标识（自动生成，所以不需要对外暴露set方法）
     */
    private final String id;

    /**
     * 连接池提供类的延迟加载器
     */
    private NoExceptionLazyLoader<ConnectionPoolProvider> connectionPoolProvider;

    /**
     * 默认构造器
     *
     * @param protocol 协议类型
     */
    public AbstractConnectorManager(String protocol) {
        // Spring's Assert.hasText rejects null, empty and whitespace-only keys with
        // IllegalArgumentException, because the key is the extension name looked up later.
        Assert.hasText(protocol, "ConnectorManager protocol is empty");
        this.protocol = protocol;
        // Random per instance, and copied into every config snapshot as connectManagerId so pools
        // can tell managers apart.
        this.id = UUID.randomUUID().toString();
        // The extension lookup lives in the supplier handed to the loader, not in this constructor
        // body.
        this.connectionPoolProvider = createProvider();
    }

    @Override
    public void init() {
        // 默认检测地址信息，如果地址和端口都存在，就进行刷新
        if (StringUtils.isNotBlank(this.address) && this.port != null) {
            // Reached only if setAddress and setPort ran before init; otherwise init does nothing
            // and the caller must call refresh itself.
            try {
                this.refresh(this.address, this.port);
            } catch (Exception e) {
                // init declares no checked exceptions, so a failed refresh is rethrown wrapped in
                // RuntimeException.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Synchronized so two refreshes cannot interleave their config pushes and address updates.
     */
    @Override
    public synchronized void refresh(String address, Integer port) throws Exception {
        Assert.hasText(address, "Remote address is empty");
        Assert.notNull(port, "Remote port is null");

        // On the first call this may build the provider, whose factory already received a config
        // built from the same fields.
        ConnectionPoolProvider provider = connectionPoolProvider.load();
        // 每次refresh重新设置连接池配置信息
        provider.setSslConfig(sslConfig);
        // The snapshot is built before the fields are updated, so it still holds the previous
        // address and port. For example, a manager at A:80 refreshed to B:90 passes a config with
        // A:80 here, while the pool receives B and 90 on the next line.
        provider.setConfig(buildConfig());
        // 执行连接池refresh工作
        provider.refresh(address, port);
        // Recorded only after provider.refresh returns; if it throws, address and port keep their
        // previous values.
        this.address = address;
        this.port = port;
    }

    @Override
    public Connection getConnection() {
        // If refresh never ran, the provider built here was configured with whatever address and
        // port were set, possibly null.
        return this.connectionPoolProvider.load().getConnection();
    }

    @Override
    public Connection getConnectionById(String connectionId) {
        // A null id fails here with IllegalArgumentException before reaching the provider.
        Assert.notNull(connectionId, "id is null.");
        return this.connectionPoolProvider.load().getConnectionById(connectionId);
    }

    @Override
    public void addListenerIfAbsent(ConnectorListener listener) {
        Assert.notNull(listener, "[sk-connectkit] Connector listener is null");
        this.connectionPoolProvider.load().addListenerIfAbsent(listener);
    }

    public String getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public Integer getPort() {
        return port;
    }

    public SslConfig getSslConfig() {
        return sslConfig;
    }

    /**
     * This and the pool setters below take effect only at the next refresh or at provider
     * creation, not on an already built pool.
     */
    public void setSslConfig(SslConfig sslConfig) {
        this.sslConfig = sslConfig;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public void setInitIdle(int initIdle) {
        this.initIdle = initIdle;
    }

    public void setMinIdle(int minIdle) {
        this.minIdle = minIdle;
    }

    public void setMaxIdle(int maxIdle) {
        this.maxIdle = maxIdle;
    }

    public void setKeepAliveTime(long keepAliveTime) {
        this.keepAliveTime = keepAliveTime;
    }

    public void setMaxWait(long maxWait) {
        this.maxWait = maxWait;
    }

    @Override
    public ConnectorManager.Role getRole() {
        return role;
    }

    /**
     * 注入连接管理器角色，默认为 Role.CLIENT
     *
     * @param role 连接管理器角色
     * @see Role
     */
    public void setRole(ConnectorManager.Role role) {
        this.role = role;
    }

    public HeartbeatIdleConfig getHeartbeatIdleConfig() {
        return heartbeatIdleConfig;
    }

    /**
     * 注入连接管理器空闲配置
     *
     * @param heartbeatIdleConfig 连接管理器空闲配置
     */
    public void setHeartbeatIdleConfig(HeartbeatIdleConfig heartbeatIdleConfig) {
        this.heartbeatIdleConfig = heartbeatIdleConfig;
    }

    public String getTransport() {
        return transport;
    }

    public void setTransport(String transport) {
        this.transport = transport;
    }

    @Override
    public void destroy() throws Exception {
        this.connectionPoolProvider.load().destroy();
    }

    /**
     * 默认 order 设置，在连接管理器 Role 为 Role.SERVER 时，order设置为 LOWEST_PRECEDENCE - 1，否则为 LOWEST_PRECEDENCE
     *
     * @return order数字
     */
    @Override
    public int getOrder() {
        // Any role other than SERVER, null included, gets Integer.MAX_VALUE.
        return role == Role.SERVER ? Integer.MAX_VALUE - 1 : Integer.MAX_VALUE;
    }

    /**
     * 按协议从扩展加载连接池工厂，延迟创建连接池提供类
     *
     * @return 返回ConnectionPoolProvider实例的延迟加载器
     */
    private NoExceptionLazyLoader<ConnectionPoolProvider> createProvider() {
        return new NoExceptionLazyLoader<>(new NoExceptionSupplier<ConnectionPoolProvider>() {
            @Override
            public ConnectionPoolProvider get() {
                ConnectionPoolProviderFactory factory =
                        ExtensionLoader.getExtensionLoader(ConnectionPoolProviderFactory.class).getExtension(protocol);
                // The factory gets the current config snapshot and the current sslConfig object.
                return factory.config(buildConfig()).ssl(sslConfig).create();
            }
        });
    }

    /**
     * 获取连接池配置项
     *
     * @return 连接池配置项 ConnectionPoolConfig
     */
    private ConnectionPoolConfig buildConfig() {
        // Each call returns a new object holding the current field values. The heartbeatIdleConfig
        // reference is shared, so later changes to that object are seen through every snapshot.
        ConnectionPoolConfig config = new ConnectionPoolConfig();
        config.setAddress(this.address);
        config.setPort(this.port);
        config.setInitIdle(this.initIdle);
        config.setMinIdle(this.minIdle);
        config.setMaxIdle(this.maxIdle);
        config.setKeepAliveTime(this.keepAliveTime);
        config.setMaxWait(this.maxWait);
        config.setRole(this.role);
        config.setHeartbeatIdleConfig(this.heartbeatIdleConfig);
        config.setConnectManagerId(this.id);
        config.setTransport(transport);
        return config;
    }
}

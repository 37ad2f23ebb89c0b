package com.prirarix.rcos.sk.connectkit.api.connect;

import org.springframework.util.Assert;

/**
 * 默认连接管理器
 */
public class DefaultConnectorManager extends AbstractConnectorManager {

    /**
     * rest 协议
     */
    private static final String DEFAULT_PROTOCOL = "rest";

    /**
     * 使用默认协议 {@link #DEFAULT_PROTOCOL} 构造
     */
    public DefaultConnectorManager() {
        // "rest" is the extension key for the pool factory lookup.
        super(DEFAULT_PROTOCOL);
    }

    /**
     * 指定 rpc 协议类型构造，默认协议见 {@link #DEFAULT_PROTOCOL}
     *
     * @param protocol 协议类型
     */
    public DefaultConnectorManager(String protocol) {
        super(protocol);
    }

    /**
     * 指定协议类型和连接角色构造
     *
     * @param protocol 协议类型，参见 {@link #DEFAULT_PROTOCOL}
     * @param role 连接角色定义，比如发布SERVER、主动连接CLIENT
     * @see com.prirarix.rcos.sk.connectkit.api.connect.ConnectorManager.Role
     */
    public DefaultConnectorManager(String protocol, Role role) {
        super(protocol);
        // This runs after the super constructor, so a blank protocol is reported before a null
        // role.
        Assert.notNull(role, "ConnectRole cannot be null");
        this.setRole(role);
    }

    /**
     * 已废弃，固定返回null
     */
    @Override
    public String getAuthToken() {
        // Always null, whatever the manager's state.
        return null;
    }
}

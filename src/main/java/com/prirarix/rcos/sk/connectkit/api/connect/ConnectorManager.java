package com.prirarix.rcos.sk.connectkit.api.connect;

/**
 * Description: 连接管理器接口
 */
public interface ConnectorManager {

    /**
     * 服务端角色<br>
     */
    enum Role {

        /**
         * 客户端
         */
        CLIENT,

        /**
         * 服务端
         */
        SERVER;
    }

    /**
     * 获取认证令牌
     * 
     * @return 认证令牌
     */
    @Deprecated
    String getAuthToken();

    /**
     * 刷新连接的地址信息
     * @param address 地址
     * @param port 端口
     * @throws Exception 刷新失败抛出Exception
     */
    void refresh(String address, Integer port) throws Exception;

    /**
     * 获取连接
     * @return 返回连接
     * @throws Exception 若连接坏了，可抛Exception自行处理
     */
    Connection getConnection() throws Exception;

    /**
     * 根据id获取连接
     * @param connectionId 连接管理器生成的连接id
     * @return 返回对应的连接
     * @throws Exception 若连接坏了，可抛Exception自行处理
     */
    Connection getConnectionById(String connectionId) throws Exception;

    /**
     * 获取连接管理器角色
     *
     * @return 连接器管理角色，参见 {@link Role}
     */
    Role getRole();

    /**
     * 注入连接管理器事件监听者
     *
     * @param listener 连接器事件监听者
     */
    void addListenerIfAbsent(ConnectorListener listener);

    /**
     * 销毁时资源销毁
     *
     * @throws Exception 销毁时有可能抛异常
     */
    void destroy() throws Exception;
}

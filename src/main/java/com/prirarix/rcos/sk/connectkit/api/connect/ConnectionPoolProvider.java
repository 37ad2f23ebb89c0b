package com.prirarix.rcos.sk.connectkit.api.connect;

/**
 * Description: 对连接信息和连接的抽象
 */
public interface ConnectionPoolProvider {

     /**
      * 刷新动作，只是把最新的链接（对端环境变化）刷新到连接池对象里<br>
      * 如果使用连接池，要把新连接塞到连接池里去<br>
      * 不允许在此进行连接的启动，启动在连接池创建的时候会自行启动 
      */
     void refresh(String address, Integer port) throws Exception;
     
     /**
      * 获取连接<br>
      * 默认都是从连接池里取连接<br>
      * 
      * @return 连接
      */
     Connection getConnection();

     /**
      * 根据id获取连接
      * @param connectionId 连接管理器生成的连接id
      * @return 返回对应的连接
      */
     Connection getConnectionById(String connectionId);

     /**
      * 配置项
      * @param config 连接池配置信息
      */
     void setConfig(ConnectionPoolConfig config);

     /**
      * 设置ssl
      * @param sslConfig ssl 配置
      */
     void setSslConfig(SslConfig sslConfig);

     /**
      * 销毁时资源销毁
      */
     void destroy() throws Exception;

     /**
      * 添加 connection listen
      * @param connectorListener 事件监听者
      */
     void addListenerIfAbsent(ConnectorListener connectorListener);

     /**
      * 获取连接事件监听者
      * @return 返回事件监听者数组
      */
     ConnectorListener[] getListeners();

     /**
      * 连接池是否存在空闲连接
      * @return 是否存在空闲链接
      */
     boolean hasIdleConnection();
}

package com.prirarix.rcos.sk.connectkit.api.connect;

/**
 * Description: ConnectionPoolProvider实现类工厂方法
 */
public interface ConnectionPoolProviderFactory {

     /**
      * 设置连接池配置
      * @param config 连接池配置
      * @return 返回工厂类
      */
     ConnectionPoolProviderFactory config(ConnectionPoolConfig config);

     /**
      * 设置ssl配置
      * @param sslConfig ssl配置
      * @return 返回工厂类
      */
     ConnectionPoolProviderFactory ssl(SslConfig sslConfig);

     /**
      * 工厂方法，获取一个新的ConnectionPoolProvider实例
      * @return 返回连接池实现类
      */
     ConnectionPoolProvider create();
}

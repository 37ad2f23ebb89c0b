package com.prirarix.rcos.sk.connectkit.core.protocol;

import com.prirarix.rcos.sk.connectkit.core.exception.ConnectkitException;

/**
 * Description: 实现具体协议的动作
 *
 */
public interface Protocol {

    /**
     * 获取协议使用的默认连接端口号
     * 
     * @return 端口号
     */
    int getDefaultPort();
    
    /**
     * Invoker 发布成可访问服务
     * 
     * @param invoker 被发现的服务
     * @throws ConnectkitException 发布服务失败抛出
     * @param <T> Invoker 代表的类
     * @return Exporter 发布动作
     */
    <T> Exporter<T> export(Invoker<T> invoker) throws ConnectkitException;
    
    /**
     * 将远程服务器发现为内监上的一个 Invoker
     * 
     * @param interfaceClass 客户端能够理解的接口类
     * @param url 连接的URL
     * @param <T> Invoker 代表的类
     * @throws ConnectkitException 无法进行发现服务
     * @return 被发现的 Invoker 对象
     */
    <T> Invoker<T> refer(Class<T> interfaceClass, RemoteURL url) throws ConnectkitException;
    
    /**
     * 销毁该 Protocol 管理的所有的相关的内部资源
     */
    void destroy();
}

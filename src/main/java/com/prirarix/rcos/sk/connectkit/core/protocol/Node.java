package com.prirarix.rcos.sk.connectkit.core.protocol;

/**
 * Description: 资源实体
 *
 */
public interface Node {
    
    /**
     * 连接是否可用
     * 
     * @return 可用状态
     */
    boolean isAvailable();
    
    /**
     * 销毁
     */
    void destroy();
    
    /**
     * 获取地址
     * 
     * @return 连接地址
     */
    RemoteURL getUrl();
}

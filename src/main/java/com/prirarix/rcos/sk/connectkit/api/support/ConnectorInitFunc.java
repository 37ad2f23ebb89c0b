package com.prirarix.rcos.sk.connectkit.api.support;

import org.springframework.core.Ordered;

/**
 * Description: Connectkit初始化方法
 */
public interface ConnectorInitFunc extends Ordered {

    /**
     * 执行连接器初始化方法
     */
    void init();
}

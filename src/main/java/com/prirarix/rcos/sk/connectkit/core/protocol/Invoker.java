package com.prirarix.rcos.sk.connectkit.core.protocol;

import com.prirarix.rcos.sk.connectkit.api.exception.ConnectorExceptionTranslator;
import com.prirarix.rcos.sk.connectkit.api.invocation.Invocation;
import com.prirarix.rcos.sk.connectkit.api.invocation.Result;

/**
 * Callable endpoint for interface T; as a Node it also reports availability, can be destroyed and
 * exposes its RemoteURL.
 */
public interface Invoker<T> extends Node {
    
    /**
     * 调用方法
     * 
     * @param invocation 调用信息
     * @return 调用结果
     */
    Result invoke(Invocation invocation);
    
    /**
     * 获取 Invoker 代表的调用接口
     * 
     * @return Class 对象
     */
    Class<T> getInterface();

    /**
     * 获取异常转译器
     *
     * @return 异常转译器
     */
    ConnectorExceptionTranslator getExceptionTranslator();
}

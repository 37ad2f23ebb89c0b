package com.prirarix.rcos.sk.connectkit.core.proxy;

import com.prirarix.rcos.sk.connectkit.core.protocol.Invoker;
import com.prirarix.rcos.sk.connectkit.core.protocol.RemoteURL;

/**
 * 代理工厂
 * <p/>
 * 注意：{@link ProxyFactory} 作为框架内部支撑类，不对非框架内的其他模块开放使用
 *
 */
public interface ProxyFactory {

    /**
     * 返回接口实现类的代理
     *
     * @param invoker 接口实现类代理调用者
     * @param classLoader 加载器
     * @param <T> 接口类型
     * @return 接口实现类的代理
     */
    <T> T getProxy(Invoker<T> invoker, ClassLoader classLoader);

    /**
     * 返回代理调用者
     *
     * @param proxy 接口实现类代理
     * @param type 接口类
     * @param url 远程调用协议信息
     * @param <T> 接口类型
     * @return 代理调用者
     */
    <T> Invoker<T> getInvoker(T proxy, Class<T> type, RemoteURL url);
}

/*
 * Supplies the single-interface form of getProxy: after rejecting a null invoker or class loader,
 * it wraps the invoker's own interface in a one-element array and hands off to the array form that
 * subclasses implement.
 */
package com.prirarix.rcos.sk.connectkit.core.proxy;

import com.prirarix.rcos.sk.connectkit.core.protocol.Invoker;

import org.springframework.util.Assert;

/** 所有代理工厂的基类 */
public abstract class AbstractProxyFactory implements ProxyFactory {

    @Override
    public <T> T getProxy(Invoker<T> invoker, ClassLoader classLoader) {
        Assert.notNull(invoker, "[sk-connectkit] invoker is null");
        Assert.notNull(classLoader, "[sk-connectkit] classLoader is null");
        return getProxy(invoker, new Class<?>[] {invoker.getInterface()}, classLoader);
    }

    public abstract <T> T getProxy(Invoker<T> invoker, Class<?>[] interfaces, ClassLoader classLoader);
}

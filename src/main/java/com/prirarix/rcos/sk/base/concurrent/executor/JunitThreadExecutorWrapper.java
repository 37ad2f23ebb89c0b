/*
 * Wraps a ThreadExecutor in a JDK dynamic proxy that calls ThreadExecutorBootstrapHolder.resume()
 * before forwarding each method call to the wrapped executor with the same arguments. Calls to
 * equals, hashCode and toString on the proxy also go through invoke, so they resume as well.
 * newProxy implements only the ThreadExecutor interface, so the result can be cast to that
 * interface and no other.
 */
package com.prirarix.rcos.sk.base.concurrent.executor;

import com.prirarix.rcos.sk.base.concurrent.ThreadExecutor;
import com.prirarix.rcos.sk.base.concurrent.bootstrap.ThreadExecutorBootstrapHolder;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.springframework.lang.Nullable;
import org.springframework.util.Assert;

/**
 * Description: JUnit模式下的线程池，所有方法调用前先恢复线程池的运行状态
 */
class JunitThreadExecutorWrapper implements InvocationHandler {

    private final ThreadExecutor delegate;


    /**
     * 构造函数
     *
     * @param delegate 被代理实现
     */
    private JunitThreadExecutorWrapper(ThreadExecutor delegate) {
        Assert.notNull(delegate, "delegate is not null");

        this.delegate = delegate;
    }

    @Override
    public Object invoke(Object proxy, Method method, @Nullable Object[] args) throws Throwable {
        Assert.notNull(method, "method is not null");

        /*
         * 恢复正常状态
         */
        ThreadExecutorBootstrapHolder.resume();

        try {
            return method.invoke(delegate, args);
        } catch (InvocationTargetException e) {
            // Reflection wraps whatever the delegate throws in InvocationTargetException.
            // Rethrowing the cause gives callers the delegate's own exception rather than the
            // reflective wrapper.
            throw e.getCause();
        }
    }

    /**
     * 创建线程池代理
     *
     * @param executor 被代理实现
     * @return 代理后的线程池
     */
    public static ThreadExecutor newProxy(ThreadExecutor executor) {
        Assert.notNull(executor, "delegate is not null");

        return (ThreadExecutor) Proxy
                .newProxyInstance(JunitThreadExecutorWrapper.class.getClassLoader(), new Class[]{ThreadExecutor.class},
                        new JunitThreadExecutorWrapper(executor));
    }
}

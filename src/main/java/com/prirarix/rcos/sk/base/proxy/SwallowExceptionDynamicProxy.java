/*
 * Wraps a delegate in a JDK dynamic proxy that implements the given interfaces and forwards every
 * call to it by reflection. Methods declared by Object and methods with a non-void return type are
 * forwarded with no handling, so their failures reach the caller. For void methods, an exception
 * thrown by the delegate is logged and the call returns normally.
 */
package com.prirarix.rcos.sk.base.proxy;

import com.google.common.base.Objects;
import com.prirarix.rcos.sk.base.log.Logger;
import com.prirarix.rcos.sk.base.log.LoggerFactory;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.springframework.lang.Nullable;
import org.springframework.util.Assert;

/**
 * Description: 用于长事务监控模块的动态代理对象工厂类
 */

public class SwallowExceptionDynamicProxy {

    private static final Logger LOGGER = LoggerFactory.getLogger(SwallowExceptionDynamicProxy.class);

    /**
     * 创建吞没异常的动态代理，这里要求代理的接口的线程执行实现的返回值为void
     * @param delegate 代理对象
     * @param interfaces 代理接口
     * @param <T> 泛型类型
     * @return 代理对象
     */
    @SuppressWarnings("unchecked")
    public static <T> T newProxy(T delegate, Class<?>... interfaces) {
        Assert.notNull(delegate, "delegate is not null");
        Assert.notEmpty(interfaces, "interfaces is not empty");
        // The proxy is defined in this class's class loader, so each entry must be an interface
        // visible from that loader, or Proxy rejects it.
        return (T)Proxy.newProxyInstance(SwallowExceptionDynamicProxy.class.getClassLoader(),
                interfaces, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, @Nullable Object[] args) throws Throwable {
                        Assert.notNull(method, "method is not null");
                        // object toString method can not swallow exception
                        if (Object.class.equals(method.getDeclaringClass())) {
                            return method.invoke(delegate, args);
                        }
                        // Only primitive void counts here; a method returning the boxed Void type
                        // is forwarded like any other non-void method.
                        if (!Objects.equal(method.getReturnType(), Void.TYPE)) {
                            return method.invoke(delegate, args);
                        }
                        try {
                            return method.invoke(delegate, args);
                        } catch (InvocationTargetException e) {
                            // The delegate's own exception is unwrapped so the log shows the real
                            // cause. Reflection failures such as IllegalAccessException are not
                            // caught and still propagate.
                            Throwable targetException = e.getTargetException();
                            LOGGER.error("长事务监控模块抛出异常", targetException);
                            return null;
                        }
                    }
                });
    }

    private SwallowExceptionDynamicProxy() {}
}

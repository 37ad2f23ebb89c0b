/*
 * Builds both sides of a call bridge. getProxy turns an invoker into a JDK dynamic proxy whose
 * calls go to an InvokerInvocationHandler. getInvoker turns an implementation object into an
 * anonymous AbstractProxyInvoker that calls the named method by reflection. If the URL enables the
 * limiter and the "ratelimiter" Invoker extension exists, that invoker is wrapped by the
 * extension. In every case the result is then wrapped in a TimeoutInvoker, so the limiter wrapper
 * sits inside the timeout wrapper.
 */
package com.prirarix.rcos.sk.connectkit.core.proxy;

import com.prirarix.rcos.sk.base.loader.ExtensionLoader;
import com.prirarix.rcos.sk.connectkit.core.protocol.Invoker;
import com.prirarix.rcos.sk.connectkit.core.protocol.RemoteURL;
import com.prirarix.rcos.sk.connectkit.core.protocol.impl.TimeoutInvoker;

import java.lang.reflect.Proxy;

import org.springframework.cglib.reflect.FastClass;
import org.springframework.util.Assert;

/**
 * 代理工厂
 * <p/>
 * 注意：{@link ProxyFactory} 作为框架内部支撑类，不对非框架内的其他模块开放使用
 *
 */
public class JdkProxyFactory extends AbstractProxyFactory {

    /**
     * One name serves both the existence check and the class lookup, so the two always refer to
     * the same extension.
     */
    private static final String FLOW_CONTROL_INVOKER_NAME = "ratelimiter";

    @Override
    public <T> T getProxy(Invoker<T> invoker, Class<?>[] interfaces, ClassLoader classLoader) {
        Assert.notNull(invoker, "[sk-connectkit] invoker is null");
        Assert.notNull(interfaces, "[sk-connectkit] types is null");
        Assert.notNull(classLoader, "[sk-connectkit] classLoader is null");

        // Unchecked cast; the generated proxy implements every interface in the array, and the
        // caller must pass one matching T.
        return (T) Proxy.newProxyInstance(classLoader, interfaces, new InvokerInvocationHandler(invoker));
    }

    @Override
    public <T> Invoker<T> getInvoker(T proxy, Class<T> type, RemoteURL url) {
        Assert.notNull(proxy, "[sk-connectkit] proxy is null");
        Assert.notNull(type, "[sk-connectkit] type is null");
        Assert.notNull(url, "[sk-connectkit] url is null");

        Invoker<T> invoker = wrapInvokerIfNeed(newProxyInvoker(proxy, type, url));

        return new TimeoutInvoker<T>(invoker, "proxy-invoker");
    }

    private <T> Invoker<T> newProxyInvoker(T proxy, Class<T> type, RemoteURL url) {
        return new AbstractProxyInvoker<T>(proxy, type, url) {
            @Override
            protected Object doInvoke(T proxy, String methodName, Class<?>[] parameterTypes, Object[] arguments) throws Throwable {
                // getMethod finds only public methods, matching the name and exact parameter types
                // on the runtime class. A missing method raises NoSuchMethodException; an
                // exception from the target arrives wrapped in InvocationTargetException. Both
                // reach invoke's catch.
                return proxy.getClass().getMethod(methodName, parameterTypes).invoke(proxy, arguments);
            }
        };
    }

    private <T> Invoker<T> wrapInvokerIfNeed(Invoker<T> invoker) {
        // The wrapper class is resolved only when flow control is enabled; otherwise the plain
        // invoker is returned unchanged.
        return  enableFlowControl(invoker.getUrl()) ? wrapInvoker(invoker, ExtensionLoader.getExtensionLoader(Invoker.class)
                .getExtensionClass(FLOW_CONTROL_INVOKER_NAME)) : invoker;
    }

    private boolean enableFlowControl(RemoteURL url) {
        Boolean enableLimiter = url.getEnableLimiter();
        // Null and FALSE both disable the limiter; Boolean.TRUE.equals avoids an unboxing
        // NullPointerException on null.
        if (!Boolean.TRUE.equals(enableLimiter)) {
            return false;
        }

        ExtensionLoader<Invoker> invokerExtensionLoader = ExtensionLoader.getExtensionLoader(Invoker.class);
        // An enabled flag with no registered extension silently falls back to the unwrapped
        // invoker instead of failing.
        if (!invokerExtensionLoader.isExtensionExists(FLOW_CONTROL_INVOKER_NAME)) {
            return false;
        }
        return true;
    }

    @SuppressWarnings({"unchecked"})
    private <T> Invoker<T> wrapInvoker(Invoker<T> invoker, Class<?> wrapperClass) {
        try {
            // The wrapper class must declare a constructor taking a single Invoker. Any reflective
            // failure is rethrown as IllegalStateException naming that class.
            return (Invoker<T>) FastClass.create(wrapperClass).newInstance(new Class<?>[]{Invoker.class}, new Object[]{invoker});
        } catch (Exception e) {
            throw new IllegalStateException("Creating wrapping invoker failure, wrapping calss:" + wrapperClass, e);
        }
    }

}

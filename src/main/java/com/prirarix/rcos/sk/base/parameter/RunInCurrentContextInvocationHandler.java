/*
 * Builds a JDK dynamic proxy for one interface whose methods run the target object inside the
 * implicit-argument context that existed when the proxy was made. The constructor takes a snapshot
 * at that moment, so wrapping requires an initialized context on the wrapping thread. Each later
 * call, from any thread, installs the snapshot through callInSnapshotContext, invokes the target
 * by reflection, and then restores that thread's previous context.
 */
package com.prirarix.rcos.sk.base.parameter;

import com.prirarix.rcos.sk.base.exception.ExceptionUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;

import org.springframework.util.Assert;

/**
 * Description: 上下文相关的代理，将委托对象的方法执行，放在当前上下文环境执行
 */
class RunInCurrentContextInvocationHandler implements InvocationHandler {

    private final String snapshot;

    private final Object targetObject;

    private RunInCurrentContextInvocationHandler(Object targetObject) {
        Assert.notNull(targetObject, "targetObject is not null");
        this.snapshot = ImplicitArgumentHolder.singleton().createSnapshot();
        this.targetObject = targetObject;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Assert.notNull(method, "method is not null");

        // Runs for every proxied call, including equals, hashCode and toString, which a JDK proxy
        // also dispatches here.
        return ImplicitArgumentHolder.singleton().callInSnapshotContext(snapshot, new Callable<Object>() {

            @Override
            public Object call() throws Exception {
                // Reflection wraps anything the target throws in InvocationTargetException, which
                // is passed to ExceptionUtil.convertToException and the result rethrown.
                try {
                    // 这里执行实际对象的方法及参数，得到结果
                    return method.invoke(targetObject, args);
                } catch (InvocationTargetException e) {
                    // 将代理类异常转换为实际异常
                    throw ExceptionUtil.convertToException(e);
                }
            }
        });

    }

    /**
     * 将任意的目标类（targetObject）进行封装处理，使得在当前的上下文中运行
     *
     * @param interfaceType 类型接口，该类型必须是取接口
     * @param targetObject 动态代理对象
     * @param <V> 动态代理对象类型
     * @return 代理后的动态代理对象，该动态代理本质是对实际类的方法做上下文管理和多线程管理，任意的执行方法将绑定当前context执行context
     */
    @SuppressWarnings("unchecked")
    public static <V> V wrapProxy(Class<V> interfaceType, V targetObject) {
        Assert.notNull(interfaceType, "interfaceType is not null");
        Assert.isTrue(interfaceType.isInterface(), "interfaceType must be interface");
        Assert.notNull(targetObject, "targetObject is not null");
        Assert.isInstanceOf(interfaceType, targetObject);

        return (V) Proxy.newProxyInstance(interfaceType.getClassLoader(), new Class[] {interfaceType},
                new RunInCurrentContextInvocationHandler(targetObject));
    }


}

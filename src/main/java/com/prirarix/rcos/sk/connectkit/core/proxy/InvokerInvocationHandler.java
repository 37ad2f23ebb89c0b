/*
 * Serves as a java.lang.reflect.Proxy handler for a remote reference. Each interface call is
 * wrapped, together with its Method, arguments and the invoker's URL, into a ConnectkitInvocation.
 * That invocation goes to the single Invoker given at construction, and the call returns whatever
 * Result.resolve() gives back. Calls declared on Object are answered locally and never reach
 * invoker.invoke.
 */
package com.prirarix.rcos.sk.connectkit.core.proxy;

import com.prirarix.rcos.sk.connectkit.api.invocation.Result;
import com.prirarix.rcos.sk.connectkit.core.invocation.ConnectkitInvocation;
import com.prirarix.rcos.sk.connectkit.core.protocol.Invoker;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.springframework.util.Assert;

/**
 * Description: 远程引用代理的调用处理器, 把接口方法调用转成 invocation 交给 invoker, 返回解析后的结果
 */
class InvokerInvocationHandler implements InvocationHandler {

    private final Invoker<?> invoker;

    InvokerInvocationHandler(Invoker<?> invoker) {
        // Spring's Assert.notNull throws IllegalArgumentException, so a handler can never exist
        // without an invoker.
        Assert.notNull(invoker, "[sk-connectkit] invoker is null");
        this.invoker = invoker;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Object 的方法在本地处理, 不发往远端
        if (method.getDeclaringClass() == Object.class) {
            switch (method.getName()) {
                case "equals":
                    // This is reference identity, so two proxies built over the same invoker still
                    // compare unequal.
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                default:
                    // Proxy forwards only equals, hashCode and toString from Object to the
                    // handler, so this branch handles toString and reports the invoker's
                    // description.
                    return invoker.toString();
            }
        }

        Result result = invoker.invoke(new ConnectkitInvocation(method, args, invoker.getUrl()));
        return result.resolve();
    }
}

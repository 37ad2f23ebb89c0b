/*
 * Builds a readable label for a method parameter from its declaring class, method name and index,
 * through one shared instance; it does not read real parameter names.
 */
package com.prirarix.rcos.sk.base.tranverse.method;

import com.prirarix.rcos.sk.base.tranverse.MethodParameterNameResolver;

import java.lang.reflect.Method;

import org.springframework.util.Assert;

/**
 * 默认方法参数名字解析器
 */
public class DefaultMethodParameterNameResolver implements MethodParameterNameResolver {

    /**
     * 单例对象
     */
    public static DefaultMethodParameterNameResolver INSTANCE = new DefaultMethodParameterNameResolver();

    private DefaultMethodParameterNameResolver() {

    }

    @Override
    public String resolve(Method method, int paramIndex) {
        Assert.notNull(method, "method is not null");
        Assert.isTrue(paramIndex >= 0, "paramIndex >= 0");

        // For example, index 0 of method save in class com.x.Foo gives
        // 类[com.x.Foo]方法[save]参数[arg0].
        return "类[" + method.getDeclaringClass().getName() //
                + "]方法[" + method.getName() //
                + "]参数[arg" + paramIndex + "]";
    }
}

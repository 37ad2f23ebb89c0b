/*
 * Sets up traversal of one method call: the top builder makes an entry per parameter holding its
 * argument value, and the inherited factory expands deeper levels.
 */
package com.prirarix.rcos.sk.base.tranverse.entry.value;

import com.prirarix.rcos.sk.base.tranverse.MethodParameterNameResolver;

import java.lang.reflect.Method;

/**
 * Description: 方法参数树形遍历工厂
 */
public class MethodParameterTraverseValueEntryBuilderFactory extends AbstractValueEntryBuilderFactory {
    public MethodParameterTraverseValueEntryBuilderFactory(Method method, Object[] argArr,
                                                           MethodParameterNameResolver nameResolver) {
        super(new MethodParameterValueEntryBuilder(method, argArr, nameResolver));
    }
}

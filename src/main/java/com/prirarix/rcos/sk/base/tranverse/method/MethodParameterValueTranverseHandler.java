/*
 * Traverses the argument values of one method call, with entries built by a
 * MethodParameterTraverseValueEntryBuilderFactory from the method, the values and a name resolver.
 */
package com.prirarix.rcos.sk.base.tranverse.method;

import com.prirarix.rcos.sk.base.tranverse.MethodParameterNameResolver;
import com.prirarix.rcos.sk.base.tranverse.TraverseEntry;
import com.prirarix.rcos.sk.base.tranverse.entry.value.MethodParameterTraverseValueEntryBuilderFactory;

import java.lang.reflect.Method;

/**
 * 用于遍历方法参数值的处理类
 */
public final class MethodParameterValueTranverseHandler extends AbstractTranverseHandler {

    /**
     * 构造方法
     *
     * @param method 待遍历的方法
     * @param parameterValues 方法参数值
     * @param parameterNameResolver 方法参数名字解析器
     */
    public MethodParameterValueTranverseHandler(Method method, Object[] parameterValues,
                                                MethodParameterNameResolver parameterNameResolver) {
        super(new MethodParameterTraverseValueEntryBuilderFactory(method, parameterValues, parameterNameResolver));
    }

    /**
     * A null value is still visited, but nothing beneath it is queued, since there is no object to
     * read children from.
     */
    @Override
    protected boolean checkEntryContent(TraverseEntry entry) {
        // 若对象为 null，则不继续深层遍历
        return entry.getValue() != null;
    }
}

/*
 * Traverses the declared parameter types of a method, with starting and child entries built by a
 * MethodParameterTypeTraverseEntryBuilderFactory. No values are involved, so the content check
 * always passes and descent follows the type rules alone.
 */
package com.prirarix.rcos.sk.base.tranverse.method;

import com.prirarix.rcos.sk.base.tranverse.MethodParameterNameResolver;
import com.prirarix.rcos.sk.base.tranverse.TraverseEntry;
import com.prirarix.rcos.sk.base.tranverse.entry.type.MethodParameterTypeTraverseEntryBuilderFactory;

import java.lang.reflect.Method;

/**
 * 用于遍历方法参数类型定义的处理类
 */
public final class MethodParameterTypeTranverseHandler extends AbstractTranverseHandler {

    /**
     * 构造方法
     *
     * @param method 待遍历的方法
     * @param parameterNameResolver 方法参数名字解析器
     */
    public MethodParameterTypeTranverseHandler(Method method, MethodParameterNameResolver parameterNameResolver) {
        super(new MethodParameterTypeTraverseEntryBuilderFactory(method, parameterNameResolver));
    }

    /**
     * 构造方法
     *
     * @param method 待遍历的方法
     */
    public MethodParameterTypeTranverseHandler(Method method) {
        // Without a resolver, parameters get the default resolver's class, method and index
        // labels.
        this(method, DefaultMethodParameterNameResolver.INSTANCE);
    }

    @Override
    protected boolean checkEntryContent(TraverseEntry entry) {
        // 检查通过，所有遍历实体需要继续深层遍历
        return true;
    }
}

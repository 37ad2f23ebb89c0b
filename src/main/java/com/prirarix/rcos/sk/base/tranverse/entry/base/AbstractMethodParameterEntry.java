/*
 * A top-level traversal entry for one parameter of a method, identified by the method and the
 * parameter's index. Its type, generic type and annotations are read from the method by that index
 * on every call, and its name comes from the supplied resolver. Two parameter entries are equal
 * when their indexes match.
 */
package com.prirarix.rcos.sk.base.tranverse.entry.base;

import com.prirarix.rcos.sk.base.tranverse.MethodParameterNameResolver;
import com.prirarix.rcos.sk.base.tranverse.TraverseEntry;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

import org.springframework.util.Assert;

/**
 * 描述: 方法参数条目
 *
 */
public abstract class AbstractMethodParameterEntry extends AbstractTraverseEntry{
    
    /**
     * The method whose parameter this entry stands for.
     */
    private final Method method;
    /**
     * Zero-based position of the parameter, checked against the method's parameter count in the
     * constructor.
     */
    private final int paramIndex;
    /**
     * Supplies the parameter name returned by getEntryName.
     */
    private final MethodParameterNameResolver nameResolver;
    /**
     * 构造函数
     * @param method 待解析方法
     * @param paramIndex 待解析方法参数
     * @param nameResolver 参数名称解析器
     */
    protected AbstractMethodParameterEntry(Method method, int paramIndex, MethodParameterNameResolver nameResolver) {
        Assert.notNull(method, "method is not null");
        Assert.isTrue(paramIndex >= 0, "paramIndex >= 0");
        // Valid indexes run from 0 to count - 1; a two-parameter method accepts only 0 and 1.
        Assert.isTrue(method.getParameterTypes().length > paramIndex, "method.getParameterTypes().length > paramIndex");
        Assert.notNull(nameResolver, "nameResolver is not null");
        this.method = method;
        this.paramIndex = paramIndex;
        this.nameResolver = nameResolver;
    }
    
    @Override
    public final Class<?> getType() {
        // Reads the parameter array again on each call, so nothing is cached in this entry.
        return method.getParameterTypes()[paramIndex];
    }

    @Override
    public final Type getGenernicType() {
        return method.getGenericParameterTypes()[paramIndex];
    }

    @Override
    public final Annotation[] getAnnotations() {
        return method.getParameterAnnotations()[paramIndex];
    }
    
    @Override
    public final String getEntryName() {
        // The name is resolved again on every call rather than stored.
        return nameResolver.resolve(method, paramIndex);
    }
    
    @Override
    public final boolean isEqualEntry(TraverseEntry target) {
        Assert.notNull(target, "entry is not null");
        if(target instanceof AbstractIteratorSupportElementEntry) {
            if(getType() != target.getType()) {
                return false;
            }
            return isValueEquals(target);
        } else if(target instanceof AbstractMethodParameterEntry) {
            AbstractMethodParameterEntry methodParamTarget = (AbstractMethodParameterEntry)target;
            // Only the index is compared, not the method or the values.
            return this.paramIndex == methodParamTarget.paramIndex;
        } else if(target instanceof AbstractSubBeanFieldEntry) {
            return false;
        } else {
            // Any entry type not handled above throws.
            throw new UnsupportedOperationException("未知的entry类型， entry=" + target.getClass());
        }
    }
}

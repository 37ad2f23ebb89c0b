/*
 * Builds the top-level entries for a method, one per parameter in declaration order, with
 * subclasses creating each concrete entry through newTraverseEntry. The entries it returns have no
 * parent.
 */
package com.prirarix.rcos.sk.base.tranverse.entry.base;

import com.prirarix.rcos.sk.base.tranverse.MethodParameterNameResolver;
import com.prirarix.rcos.sk.base.tranverse.TraverseEntry;
import com.prirarix.rcos.sk.base.tranverse.entry.TraverseEntryBuilder;

import java.lang.reflect.Method;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.util.Assert;

/**
 * 描述: 方法参数的条目构建器
 *
 */
public abstract class AbstractMethodParameterEntryBuilder implements TraverseEntryBuilder{
    
    protected final Method method;
    protected final MethodParameterNameResolver nameResolver;
    protected AbstractMethodParameterEntryBuilder(Method method, MethodParameterNameResolver nameResolver) {
        Assert.notNull(method, "method is not null");
        Assert.notNull(nameResolver, "nameResolver is not null");
        this.method = method;
        this.nameResolver = nameResolver;
    }
    
    @Override
    public TraverseEntry[] build() {
        Class<?>[] paramTypes = method.getParameterTypes();
        // A method with no parameters yields an empty array.
        if(ArrayUtils.isEmpty(paramTypes)) {
            return new TraverseEntry[0];
        }
        
        TraverseEntry[] results = new TraverseEntry[paramTypes.length];
        for(int i = 0; i < paramTypes.length; i++) {
            // results[i] corresponds to parameter i; for a method taking (String, int) this yields
            // two entries with indexes 0 and 1.
            results[i] = newTraverseEntry(i);
        }
        return results;
    }
    
    protected abstract TraverseEntry newTraverseEntry(int paramIndex);
}

/*
 * Builds top-level entries for a method's parameters, pairing each parameter index with the
 * argument at the same position in argArr.
 */
package com.prirarix.rcos.sk.base.tranverse.entry.value;

import com.prirarix.rcos.sk.base.tranverse.MethodParameterNameResolver;
import com.prirarix.rcos.sk.base.tranverse.TraverseEntry;
import com.prirarix.rcos.sk.base.tranverse.entry.base.AbstractMethodParameterEntryBuilder;

import java.lang.reflect.Method;

import org.springframework.util.Assert;

/**
 * Description: 方法参数查询条目创建者
 */
class MethodParameterValueEntryBuilder extends AbstractMethodParameterEntryBuilder {

    /**
     * Positions must line up with the method's parameters. The array reference is kept as given,
     * not copied.
     */
    private final Object[] argArr;

    MethodParameterValueEntryBuilder(Method method, Object[] argArr,
                                     MethodParameterNameResolver nameResolver) {
        super(method, nameResolver);

        Assert.notNull(argArr, "argArr is not null");

        this.argArr = argArr;
    }

    @Override
    protected TraverseEntry newTraverseEntry(int parameterIndex) {
        // An index at or beyond argArr's length throws ArrayIndexOutOfBoundsException. This means
        // argArr needs an element for every index the superclass requests.
        Object arg = argArr[parameterIndex];
        return new MethodParameterValueEntry(method, parameterIndex, arg, nameResolver);
    }
}

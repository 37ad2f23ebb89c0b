/*
 * Top-level entry for one method parameter, holding the argument actually passed at that position.
 */
package com.prirarix.rcos.sk.base.tranverse.entry.value;

import com.prirarix.rcos.sk.base.tranverse.MethodParameterNameResolver;
import com.prirarix.rcos.sk.base.tranverse.entry.base.AbstractMethodParameterEntry;

import java.lang.reflect.Method;

import org.springframework.lang.Nullable;

/**
 * Description: 方法参数查询条目
 */
class MethodParameterValueEntry extends AbstractMethodParameterEntry {

    MethodParameterValueEntry(Method method, int parameterIndex, @Nullable Object arg,
                              MethodParameterNameResolver nameResolver) {
        super(method, parameterIndex, nameResolver);

        // The argument becomes the entry's value, and null is accepted as the annotation marks.
        super.setValue(arg);
    }

}

/*
 * Root builder of a method-parameter type traversal; the base class drives the parameter indexes,
 * and this class only supplies the entry type.
 */
package com.prirarix.rcos.sk.base.tranverse.entry.type;

import com.prirarix.rcos.sk.base.tranverse.MethodParameterNameResolver;
import com.prirarix.rcos.sk.base.tranverse.TraverseEntry;
import com.prirarix.rcos.sk.base.tranverse.entry.base.AbstractMethodParameterEntryBuilder;

import java.lang.reflect.Method;

class MethodParameterTypeEntryBuilder extends AbstractMethodParameterEntryBuilder {



    MethodParameterTypeEntryBuilder(Method method, MethodParameterNameResolver nameResolver) {
        super(method, nameResolver);
    }

    @Override
    protected TraverseEntry newTraverseEntry(int paramOrderIndex) {
        return new MethodParameterTypeEntry(this.method, paramOrderIndex, this.nameResolver);
    }


}

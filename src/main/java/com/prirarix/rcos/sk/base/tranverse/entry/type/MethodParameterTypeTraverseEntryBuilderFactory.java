/*
 * Type traversal rooted at a method's parameters: root entries come from its parameter list, and
 * deeper levels follow the declared-type rules of the base factory.
 */
package com.prirarix.rcos.sk.base.tranverse.entry.type;

import com.prirarix.rcos.sk.base.tranverse.MethodParameterNameResolver;

import java.lang.reflect.Method;

public class MethodParameterTypeTraverseEntryBuilderFactory extends AbstractTypeTraverseEntryBuilderFactory {

    public MethodParameterTypeTraverseEntryBuilderFactory(Method rootMethod,
                                                          MethodParameterNameResolver nameResolver) {
        super(new MethodParameterTypeEntryBuilder(rootMethod, nameResolver));
    }
}

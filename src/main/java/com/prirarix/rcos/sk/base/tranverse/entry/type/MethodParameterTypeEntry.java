/*
 * Type-traversal entry for one method parameter, identified by its method and index; it passes
 * these and the name resolver to its base unchanged.
 */
package com.prirarix.rcos.sk.base.tranverse.entry.type;

import com.prirarix.rcos.sk.base.tranverse.MethodParameterNameResolver;
import com.prirarix.rcos.sk.base.tranverse.entry.base.AbstractMethodParameterEntry;

import java.lang.reflect.Method;

class MethodParameterTypeEntry extends AbstractMethodParameterEntry {


     MethodParameterTypeEntry(Method method, int paramOrderIndex, MethodParameterNameResolver nameResolver) {
        super(method, paramOrderIndex, nameResolver);
    }
}

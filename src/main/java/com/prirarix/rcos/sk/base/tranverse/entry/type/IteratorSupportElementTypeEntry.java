/*
 * Entry standing for the element type of an array, Iterable or Map parent. Its name is the element
 * class's binary name, e.g. java.lang.String, and becomes one segment of the name chain.
 */
package com.prirarix.rcos.sk.base.tranverse.entry.type;

import com.prirarix.rcos.sk.base.tranverse.entry.base.AbstractIteratorSupportElementEntry;
import com.prirarix.rcos.sk.base.tranverse.entry.base.AbstractTraverseEntry;

public class IteratorSupportElementTypeEntry extends AbstractIteratorSupportElementEntry {

    protected IteratorSupportElementTypeEntry(AbstractTraverseEntry parentEntry, Class<?> elementType) {
        super(parentEntry, elementType);
    }

    @Override
    protected String getEntryName() {
        return this.elementType.getName();
    }
}

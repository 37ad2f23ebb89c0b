/*
 * Builds the child entry for an Iterable parent in a type traversal, standing for the element type
 * rather than for individual elements.
 */
package com.prirarix.rcos.sk.base.tranverse.entry.type;

import com.google.common.collect.Lists;
import com.prirarix.rcos.sk.base.tranverse.TraverseEntry;
import com.prirarix.rcos.sk.base.tranverse.entry.base.AbstractIterableElementEntryBuilder;
import com.prirarix.rcos.sk.base.tranverse.entry.base.AbstractTraverseEntry;

import java.util.List;

class IterableElementTypeEntryBuilder extends AbstractIterableElementEntryBuilder {


    protected IterableElementTypeEntryBuilder(AbstractTraverseEntry parentEntry) {
        super(parentEntry);
    }

    @Override
    protected List<TraverseEntry> buildResultList(Class<?> elementType) {
        List<TraverseEntry> traverseEntryList = Lists.newLinkedList();
        traverseEntryList.add(new IteratorSupportElementTypeEntry(this.parentEntry, elementType));
        return traverseEntryList;
    }

    @Override
    protected boolean allowValueNull() {
        return true;
    }

    @Override
    protected boolean isSkipAtomicType() {
        return true;
    }


}

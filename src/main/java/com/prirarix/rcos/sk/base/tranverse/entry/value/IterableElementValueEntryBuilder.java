/*
 * Expands an Iterable value into child entries numbered from 0 in iteration order.
 */
package com.prirarix.rcos.sk.base.tranverse.entry.value;

import com.google.common.collect.Lists;
import com.prirarix.rcos.sk.base.tranverse.TraverseEntry;
import com.prirarix.rcos.sk.base.tranverse.entry.base.AbstractIterableElementEntryBuilder;
import com.prirarix.rcos.sk.base.tranverse.entry.base.AbstractTraverseEntry;

import java.util.List;

/**
 * Description: Iterable类型子条目创建者
 */
class IterableElementValueEntryBuilder extends AbstractIterableElementEntryBuilder {

    /**
     * 构造函数
     *
     * @param parentEntry 父层查询条目
     */
    protected IterableElementValueEntryBuilder(AbstractTraverseEntry parentEntry) {
        super(parentEntry);
    }

    @Override
    protected List<TraverseEntry> buildResultList(Class<?> componentType) {
        Object fieldValue = parentEntry.getValue();

        List<TraverseEntry> resultList = Lists.newLinkedList();
        // Iterable has no index access, so positions are counted by hand. For an unordered
        // collection, the numbers follow whatever order its iterator yields.
        int index = 0;

        // Relies on the factory having picked this builder because the entry's type is Iterable. A
        // null value would fail with NullPointerException when the loop starts.
        Iterable iterable = (Iterable) fieldValue;

        for (Object elementObj : iterable) {
            resultList.add(new IterableElementEntry(parentEntry, index, componentType, elementObj));
            index++;
        }

        return resultList;
    }

    @Override
    protected boolean allowValueNull() {
        return false;
    }

    @Override
    protected boolean isSkipAtomicType() {
        return false;
    }
}

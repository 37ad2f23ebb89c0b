/*
 * Expands an array value into one child entry per element. Each child carries its position and the
 * component type handed in by the superclass.
 */
package com.prirarix.rcos.sk.base.tranverse.entry.value;

import com.google.common.collect.Lists;
import com.prirarix.rcos.sk.base.tranverse.TraverseEntry;
import com.prirarix.rcos.sk.base.tranverse.entry.base.AbstractArrayElementEntryBuilder;
import com.prirarix.rcos.sk.base.tranverse.entry.base.AbstractTraverseEntry;

import java.lang.reflect.Array;
import java.util.List;

/**
 * Description: 数组类型子条目创建者
 */
class ArrayElementValueEntryBuilder extends AbstractArrayElementEntryBuilder {

    /**
     * 构造函数
     *
     * @param parentEntry 父层查询条目
     */
    ArrayElementValueEntryBuilder(AbstractTraverseEntry parentEntry) {
        super(parentEntry);
    }

    @Override
    protected List<TraverseEntry> buildResultList(Class<?> componentType) {
        Object arrayObj = parentEntry.getValue();

        // Array.getLength and Array.get work for primitive arrays too, boxing each element. For
        // example, int[]{7, 8} yields entries [0] holding 7 and [1] holding 8.
        int arrayLength = Array.getLength(arrayObj);
        // An empty array returns a fresh empty list without looping.
        if (arrayLength == 0) {
            return Lists.newArrayList();
        }

        // Elements are added in index order, so list position equals array index.
        List<TraverseEntry> resultList = Lists.newLinkedList();
        for (int arrayIndex = 0; arrayIndex < arrayLength; arrayIndex++) {
            Object elementObj = Array.get(arrayObj, arrayIndex);
            TraverseEntry elementEntry = new ArrayElementEntry(parentEntry, arrayIndex, componentType, elementObj);

            resultList.add(elementEntry);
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

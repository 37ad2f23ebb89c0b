/*
 * Expands a Map value into one child entry per mapping. The child is named by the key's text and
 * holds the mapped value; keys themselves are not traversed further.
 */
package com.prirarix.rcos.sk.base.tranverse.entry.value;

import com.google.common.collect.Lists;
import com.prirarix.rcos.sk.base.tranverse.TraverseEntry;
import com.prirarix.rcos.sk.base.tranverse.entry.base.AbstractMapElementEntryBuilder;
import com.prirarix.rcos.sk.base.tranverse.entry.base.AbstractTraverseEntry;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Description: 映射类型子条目创建者
 */
class MapValueElementValueEntryBuilder extends AbstractMapElementEntryBuilder {

    /**
     * 构造函数
     *
     * @param parentEntry 父层查询条目
     */
    MapValueElementValueEntryBuilder(AbstractTraverseEntry parentEntry) {
        super(parentEntry);
    }

    @Override
    protected List<TraverseEntry> buildResultList(Class<?> componentType) {
        List<TraverseEntry> traverseList = Lists.newLinkedList();
        Map fieldMap = ((Map) parentEntry.getValue());
        // Entries come out in the map's own entrySet iteration order.
        Set<Map.Entry> fieldSet = fieldMap.entrySet();

        for (Map.Entry entry : fieldSet) {
            Object key = entry.getKey();
            Object value = entry.getValue();

            // String.valueOf turns key 42 into "42" (entry name "[42]") and a null key into
            // "null". Distinct keys with the same text form give entries with the same name.
            traverseList.add(new  MapValueElementEntry(parentEntry, String.valueOf(key), componentType, value));
        }

        return traverseList;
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

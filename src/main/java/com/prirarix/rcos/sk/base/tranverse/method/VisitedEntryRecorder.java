/*
 * Counts how often each entry has been seen, keyed by the entry's value or, when the value is
 * null, by its type.
 */
package com.prirarix.rcos.sk.base.tranverse.method;

import com.google.common.collect.Maps;
import com.prirarix.rcos.sk.base.tranverse.TraverseEntry;

import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.util.Assert;

/**
 * 字段实体访问记录表
 */
class VisitedEntryRecorder {

    private final ConcurrentMap<Object, AtomicInteger> counterMap = Maps.newConcurrentMap();

    /**
     * 记录某个遍历的实体
     *
     * @param entry 某个遍历实体
     * @return 历史遍历的次数
     */
    int recordVisitedEntry(TraverseEntry entry) {
        Assert.notNull(entry, "entry is not null");

        Class<?> type = entry.getType();
        Object value = entry.getValue();
        int count;
        // Keys are compared through the map's equals and hashCode, so two distinct but equal
        // values share one counter.
        if (value != null) {
            count = getAndInc(value);
        } else {
            count = getAndInc(type);
        }
        return count;
    }

    /**
     * 清除记录数据
     */
    void clear() {
        counterMap.clear();
    }

    /**
     * Returns the count after incrementing, so the first sighting of a key yields 1 and the second
     * yields 2.
     */
    private int getAndInc(Object key) {
        AtomicInteger c = counterMap.get(key);
        if (c != null) {
            return c.incrementAndGet();
        }
        c = new AtomicInteger(0);
        counterMap.put(key, c);
        return c.incrementAndGet();
    }
}

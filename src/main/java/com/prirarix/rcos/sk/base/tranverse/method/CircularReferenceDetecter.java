/*
 * Decides in two stages whether a traverse entry counts as already visited: first a counter per
 * value (or per type when the value is null), then, once a key repeats, a scan of the stored
 * entries using isEqualEntry.
 */
package com.prirarix.rcos.sk.base.tranverse.method;

import com.prirarix.rcos.sk.base.tranverse.TraverseEntry;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.springframework.util.Assert;

/**
 * 循环引用检测处理者
 */
class CircularReferenceDetecter {

    /**
     * 实体访问记录表
     */
    private final VisitedEntryRecorder visitedRecorder;

    /**
     * 已经遍历过的实体集合
     */
    private final Set<TraverseEntry> hasVisitedSet;

    /**
     * 访问次数超过该值时视为可能存在循环引用
     */
    private static final int CIRCULAR_REFERENCE_SCHEDULED = 1;

    /**
     * 已经遍历过的实体集合最大大小
     */
    private static final int VISITED_SET_MAX_SIZE = 100;

    CircularReferenceDetecter() {
        this.visitedRecorder = new VisitedEntryRecorder();
        // The 100 here is only an initial capacity; the size limit is applied in detectBySet.
        this.hasVisitedSet = new HashSet<>(VISITED_SET_MAX_SIZE);
    }

    /**
     * 判断实体是否遍历过
     *
     * @param entry 遍历实体
     * @return true 是
     */
    boolean isEntryVisited(TraverseEntry entry) {
        // A key seen for the first time always counts as new: its first sighting counts 1, which
        // is not above 1, so the entry is stored and reported as unvisited.
        Assert.notNull(entry, "entry is not null");

        // 检查是否直接引用
        if (!detectByRecorder(entry)) {
            // 保存直接引用记录
            hasVisitedSet.add(entry);
            return false;
        }

        // 检查是否嵌套多层引用
        return detectBySet(entry);
    }

    /**
     * 清除引用记录
     */
    void clear() {
        visitedRecorder.clear();
        hasVisitedSet.clear();
    }

    /**
     * 检查实体直接引用
     *
     * @param entry 某个遍历实体
     * @return true 是
     */
    private boolean detectByRecorder(TraverseEntry entry) {

        if (visitedRecorder.recordVisitedEntry(entry) > CIRCULAR_REFERENCE_SCHEDULED) {
            return true;
        }

        return false;
    }

    /**
     * 检查实体嵌套引用
     *
     * @param entry 某个遍历实体
     * @return true 是
     */
    private boolean detectBySet(TraverseEntry entry) {

        // Once 100 entries are stored, any entry whose key repeats is treated as visited without
        // scanning, while first sightings are still stored with no limit.
        if (hasVisitedSet.size() >= VISITED_SET_MAX_SIZE) {
            return  true;
        }

        // 检查
        Iterator<TraverseEntry> iterator = hasVisitedSet.iterator();
        while (iterator.hasNext()) {
            TraverseEntry currentEntry = iterator.next();
            if (currentEntry.isEqualEntry(entry)) {
                return true;
            }
        }

        hasVisitedSet.add(entry);
        return false;
    }
}

/*
 * Base for traverse entries that records the path from the root entry to itself and holds an
 * optional value. At construction each entry copies its parent's chain and appends itself, so
 * toEntryNameChain can join the names along the path without walking parent links.
 */
package com.prirarix.rcos.sk.base.tranverse.entry.base;

import com.google.common.collect.Lists;
import com.prirarix.rcos.sk.base.tranverse.TraverseEntry;

import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.springframework.lang.Nullable;
import org.springframework.util.Assert;

public abstract class AbstractTraverseEntry implements TraverseEntry {

    @Nullable
    private Object value;

    /**
     * Ordered from the root to this entry; both constructors add this last, so the final element
     * is always this.
     */
    private final List<AbstractTraverseEntry> entryChainList = Lists.newLinkedList();

    protected AbstractTraverseEntry() {
        this.entryChainList.add(this);
    }

    protected AbstractTraverseEntry(AbstractTraverseEntry parentEntry) {
        Assert.notNull(parentEntry, "parentEntry is not null");
        this.entryChainList.addAll(parentEntry.entryChainList);
        this.entryChainList.add(this);
    }

    @Override
    public final String toEntryNameChain() {
        StringBuilder stringBuilder = new StringBuilder();
        for (AbstractTraverseEntry entry : this.entryChainList) {
            String entryName = entry.getEntryName();
            Assert.notNull(entryName, "entryName is not null");
            stringBuilder.append(entryName);
            stringBuilder.append(".");
        }

        // Drops the trailing dot; the chain always holds at least this entry, so the builder is
        // never empty here. Example: names A, B, C give A.B.C.
        return stringBuilder.substring(0, stringBuilder.length() - 1);
    }


    @Override
    public final Object getValue() {
        return this.value;
    }

    protected void setValue(Object value) {
        this.value = value;
    }

    protected abstract String getEntryName();


    /**
     * True when both values are null or equal by equals; ObjectUtils.notEqual handles nulls on
     * either side.
     */
    protected final boolean isValueEquals(TraverseEntry otherTraverseEntry) {
        return !ObjectUtils.notEqual(this.value, otherTraverseEntry.getValue());
    }
}

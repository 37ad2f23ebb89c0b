/*
 * Base for builders that derive child entries from a parent entry. The constructor validates the
 * parent's type and, unless the subclass allows a null, its value; build then turns the subclass's
 * list into an array.
 */
package com.prirarix.rcos.sk.base.tranverse.entry.base;

import com.prirarix.rcos.sk.base.tranverse.TraverseEntry;
import com.prirarix.rcos.sk.base.tranverse.entry.TraverseEntryBuilder;

import java.util.List;

import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;

public abstract class AbstractTraverseEntryBuilder implements TraverseEntryBuilder {

    protected final AbstractTraverseEntry parentEntry;

    protected AbstractTraverseEntryBuilder(AbstractTraverseEntry parentEntry) {
        Assert.notNull(parentEntry, "parentEntry is not null");
        // checkType and allowValueNull run before any subclass constructor body, so overrides must
        // not depend on subclass fields.
        this.checkType(parentEntry.getType());
        this.parentEntry = parentEntry;
        if (!this.allowValueNull()) {
            Assert.notNull(parentEntry.getValue(), "value is not null");
        }
    }

    protected abstract boolean allowValueNull();


    @Override
    public final TraverseEntry[] build() {
        List<TraverseEntry> traverseEntryList = this.internalBuild();
        // A null or empty list becomes an empty array, so callers never receive null.
        if (CollectionUtils.isEmpty(traverseEntryList)) {
            return new TraverseEntry[0];
        }

        return traverseEntryList.toArray(new TraverseEntry[traverseEntryList.size()]);
    }


    protected abstract void checkType(Class<?> type);

    protected abstract List<TraverseEntry> internalBuild();

}

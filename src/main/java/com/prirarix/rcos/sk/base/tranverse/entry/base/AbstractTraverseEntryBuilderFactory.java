/*
 * Holds the builder for a traversal's root entries, fixed at construction; subclasses decide how
 * builders for child entries are made.
 */
package com.prirarix.rcos.sk.base.tranverse.entry.base;

import com.prirarix.rcos.sk.base.tranverse.entry.TraverseEntryBuilder;
import com.prirarix.rcos.sk.base.tranverse.entry.TraverseEntryBuilderFactory;

import org.springframework.util.Assert;

public abstract class AbstractTraverseEntryBuilderFactory implements TraverseEntryBuilderFactory {

    private final TraverseEntryBuilder initBuilder;

    protected AbstractTraverseEntryBuilderFactory(TraverseEntryBuilder initBuilder) {
        Assert.notNull(initBuilder, "initBuilder is not null");
        this.initBuilder = initBuilder;
    }

    /**
     * Returns the same instance on every call, so any state in that builder is shared by all
     * callers.
     */
    @Override
    public final TraverseEntryBuilder newInitEntryBuilder() {
        return this.initBuilder;
    }

}

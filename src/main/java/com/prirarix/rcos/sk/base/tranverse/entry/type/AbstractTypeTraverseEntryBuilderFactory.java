/*
 * Chooses the builder for an entry's children from the entry's declared type alone. Arrays,
 * Iterables and Maps get element builders, and any other non-atomic type is treated as a bean
 * whose fields become children. The checks run in that order, so a class that is both Iterable and
 * a Map is handled as an Iterable.
 */
package com.prirarix.rcos.sk.base.tranverse.entry.type;

import com.prirarix.rcos.sk.base.tranverse.TraverseEntry;
import com.prirarix.rcos.sk.base.tranverse.entry.TraverseEntryBuilder;
import com.prirarix.rcos.sk.base.tranverse.entry.base.AbstractTraverseEntry;
import com.prirarix.rcos.sk.base.tranverse.entry.base.AbstractTraverseEntryBuilderFactory;
import com.prirarix.rcos.sk.base.tranverse.util.APIFieldTypeUtil;

import java.util.Map;

import org.springframework.util.Assert;

abstract class AbstractTypeTraverseEntryBuilderFactory extends AbstractTraverseEntryBuilderFactory {

    protected AbstractTypeTraverseEntryBuilderFactory(TraverseEntryBuilder initBuilder) {
        super(initBuilder);
    }

    @Override
    public final TraverseEntryBuilder newSubEntryBuilder(TraverseEntry parentEntry) {
        Assert.notNull(parentEntry, "entry is not null");
        // The chosen builders need the entry chain kept by AbstractTraverseEntry, so other
        // TraverseEntry implementations are refused.
        Assert.isInstanceOf(AbstractTraverseEntry.class, parentEntry);
        AbstractTraverseEntry abstractTraverseEntry = (AbstractTraverseEntry) parentEntry;
        Class<?> parentTargetType = parentEntry.getType();
        Assert.isTrue(!APIFieldTypeUtil.isAtomicType(parentTargetType), "type不能是基本类型");
        if (parentTargetType.isArray()) {
            return new ArrayElementTypeEntryBuilder(abstractTraverseEntry);
        }

        if (Iterable.class.isAssignableFrom(parentTargetType)) {
            return new IterableElementTypeEntryBuilder(abstractTraverseEntry);
        }

        if (Map.class.isAssignableFrom(parentTargetType)) {
            return new MapValueElementTypeEntryBuilder(abstractTraverseEntry);
        }

        return new SubBeanFieldTypeEntryBuilder(abstractTraverseEntry);
    }



}

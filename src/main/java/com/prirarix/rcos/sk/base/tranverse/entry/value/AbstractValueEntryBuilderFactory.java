/*
 * Chooses the builder that expands an entry's value into child entries, based on the entry's type.
 * Subclasses only supply the top-level builder through the constructor. Each deeper level then
 * comes from newSubEntryBuilder.
 */
package com.prirarix.rcos.sk.base.tranverse.entry.value;

import com.prirarix.rcos.sk.base.tranverse.TraverseEntry;
import com.prirarix.rcos.sk.base.tranverse.entry.TraverseEntryBuilder;
import com.prirarix.rcos.sk.base.tranverse.entry.base.AbstractTraverseEntry;
import com.prirarix.rcos.sk.base.tranverse.entry.base.AbstractTraverseEntryBuilderFactory;
import com.prirarix.rcos.sk.base.tranverse.util.APIFieldTypeUtil;

import java.util.Map;

import org.springframework.util.Assert;

/**
 * Description: 扩充子条目创建者的创建者
 */
abstract class AbstractValueEntryBuilderFactory extends AbstractTraverseEntryBuilderFactory {

    protected AbstractValueEntryBuilderFactory(TraverseEntryBuilder topEntryBuilder) {
        super(topEntryBuilder);
    }

    @Override
    public final TraverseEntryBuilder newSubEntryBuilder(TraverseEntry parentEntry) {

        Assert.notNull(parentEntry, "entry is not null");
        Assert.isInstanceOf(AbstractTraverseEntry.class, parentEntry);

        AbstractTraverseEntry abstractEntry = (AbstractTraverseEntry) parentEntry;
        // Uses the type reported by the entry, not the runtime class of its value.
        Class<?> fieldType = parentEntry.getType();

        // Atomic types have no children to expand, so passing one fails with
        // IllegalArgumentException.
        Assert.isTrue(!APIFieldTypeUtil.isAtomicType(fieldType) , "type不能是基本类型");

        // The order of these checks matters: arrays first, then Iterable, then Map. A type that is
        // both Iterable and a Map gets the Iterable builder. Any other type is treated as a bean
        // whose fields become children.
        if (fieldType.isArray()) {
            return new ArrayElementValueEntryBuilder(abstractEntry);
        }

        if (Iterable.class.isAssignableFrom(fieldType)) {
            return new IterableElementValueEntryBuilder(abstractEntry);
        }

        if (Map.class.isAssignableFrom(fieldType)) {
            return new MapValueElementValueEntryBuilder(abstractEntry);
        }

        return new SubBeanFieldValueEntryBuilder(abstractEntry);
    }
}

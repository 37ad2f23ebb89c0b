/*
 * Builder for the children of a bean-typed entry in a type traversal; each instance field of the
 * parent's type becomes a SubBeanFieldTypeEntry linked to that parent.
 */
package com.prirarix.rcos.sk.base.tranverse.entry.type;

import com.prirarix.rcos.sk.base.tranverse.TraverseEntry;
import com.prirarix.rcos.sk.base.tranverse.entry.base.AbstractSubBeanFieldEntryBuilder;
import com.prirarix.rcos.sk.base.tranverse.entry.base.AbstractTraverseEntry;
import com.prirarix.rcos.sk.base.tranverse.entry.base.BeanFieldEntryUtil;

import java.lang.reflect.Field;

import org.springframework.util.Assert;

class SubBeanFieldTypeEntryBuilder extends AbstractSubBeanFieldEntryBuilder {

    protected SubBeanFieldTypeEntryBuilder(AbstractTraverseEntry parentEntry) {
        // The anonymous creator captures the constructor argument parentEntry, because this cannot
        // be referenced while the arguments to super are being evaluated.
        super(parentEntry, new BeanFieldEntryUtil.NewTraverseEntryCreator() {
            @Override
            public TraverseEntry create(Field field) throws IllegalAccessException {
                Assert.notNull(field, "beanField is not null");
                return new SubBeanFieldTypeEntry(parentEntry, field);
            }
        });
    }

    @Override
    protected boolean allowValueNull() {
        return true;
    }
}

/*
 * Root builder of a bean type traversal: every instance field of the bean class becomes a
 * TopBeanFieldTypeEntry with no bean object.
 */
package com.prirarix.rcos.sk.base.tranverse.entry.type;

import com.prirarix.rcos.sk.base.tranverse.TraverseEntry;
import com.prirarix.rcos.sk.base.tranverse.entry.base.AbstractTopBeanFieldEntryBuilder;
import com.prirarix.rcos.sk.base.tranverse.entry.base.BeanFieldEntryUtil;

import java.lang.reflect.Field;

import org.springframework.util.Assert;

class TopBeanFieldTypeEntryBuilder extends AbstractTopBeanFieldEntryBuilder {


    protected TopBeanFieldTypeEntryBuilder(Class<?> beanType) {
        // The creator keeps no state and makes a new entry for each field every time build runs.
        super(beanType, new BeanFieldEntryUtil.NewTraverseEntryCreator() {
            @Override
            public TraverseEntry create(Field field) throws IllegalAccessException {
                Assert.notNull(field, "beanField is not null");
                return new TopBeanFieldTypeEntry(field);
            }
        });
    }

}

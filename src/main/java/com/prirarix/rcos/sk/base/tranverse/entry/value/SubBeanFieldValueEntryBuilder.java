/*
 * Expands a bean-typed entry into child entries for its fields. The superclass decides which
 * fields to visit and calls the creator once per field.
 */
package com.prirarix.rcos.sk.base.tranverse.entry.value;

import com.prirarix.rcos.sk.base.tranverse.TraverseEntry;
import com.prirarix.rcos.sk.base.tranverse.entry.base.AbstractSubBeanFieldEntryBuilder;
import com.prirarix.rcos.sk.base.tranverse.entry.base.AbstractTraverseEntry;
import com.prirarix.rcos.sk.base.tranverse.entry.base.BeanFieldEntryUtil;

import java.lang.reflect.Field;

import org.springframework.util.Assert;

/**
 * Description: Bean类型子条目创建者
 */
class SubBeanFieldValueEntryBuilder extends AbstractSubBeanFieldEntryBuilder {

    /**
     * 构造函数
     *
     * @param parentEntry 父层查询条目
     */
    protected SubBeanFieldValueEntryBuilder(AbstractTraverseEntry parentEntry) {
        // The anonymous creator captures the constructor's parentEntry. That way, each child it
        // creates reads its field from this same parent's value.
        super(parentEntry, new BeanFieldEntryUtil.NewTraverseEntryCreator() {
            @Override
            public TraverseEntry create(Field beanField) throws IllegalAccessException {
                Assert.notNull(beanField, "beanField is not null");

                // IllegalAccessException from reading the field propagates out through create, as
                // the interface method declares.
                return new SubBeanFieldValueEntry(parentEntry, beanField);
            }
        });
    }

    @Override
    protected boolean allowValueNull() {
        return false;
    }
}

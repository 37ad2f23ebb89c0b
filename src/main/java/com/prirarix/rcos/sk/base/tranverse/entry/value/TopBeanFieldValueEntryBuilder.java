/*
 * Builds the top level of a bean traversal. The superclass walks the fields of beanClass, and the
 * creator reads each field from beanValue to form a top entry.
 */
package com.prirarix.rcos.sk.base.tranverse.entry.value;

import com.prirarix.rcos.sk.base.tranverse.TraverseEntry;
import com.prirarix.rcos.sk.base.tranverse.entry.base.AbstractTopBeanFieldEntryBuilder;
import com.prirarix.rcos.sk.base.tranverse.entry.base.BeanFieldEntryUtil;
import com.prirarix.rcos.sk.base.tranverse.util.ReflectionUtil;

import java.lang.reflect.Field;

import org.springframework.util.Assert;

/**
 * Description: 类的字段的顶层查询条目构建者
 */
class TopBeanFieldValueEntryBuilder extends AbstractTopBeanFieldEntryBuilder {

    /**
     * 构造函数
     *
     * @param beanClass      根对象类型
     * @param beanValue 根对象的值
     */
    protected TopBeanFieldValueEntryBuilder(Class<?> beanClass, Object beanValue) {
        // The anonymous creator captures beanValue, so every top entry reads from that one root
        // object.
        super(beanClass, new BeanFieldEntryUtil.NewTraverseEntryCreator() {
            @Override
            public TraverseEntry create(Field beanField) throws IllegalAccessException {
                Assert.notNull(beanField, "beanField is not null");

                // beanValue must be an object that has beanField, declared or inherited, for the
                // reflective read to succeed.
                Object beanFieldObj = ReflectionUtil.extractFieldValue(beanValue, beanField);
                return new TopBeanFieldValueEntry(beanField, beanFieldObj);
            }
        });
    }

}

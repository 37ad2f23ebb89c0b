/*
 * Child entry for one field of a bean, whose value is read reflectively from the parent entry's
 * value.
 */
package com.prirarix.rcos.sk.base.tranverse.entry.value;

import com.prirarix.rcos.sk.base.tranverse.entry.base.AbstractSubBeanFieldEntry;
import com.prirarix.rcos.sk.base.tranverse.entry.base.AbstractTraverseEntry;
import com.prirarix.rcos.sk.base.tranverse.util.ReflectionUtil;

import java.lang.reflect.Field;

import org.springframework.util.Assert;

/**
 * Description: Bean字段的子条目
 */
class SubBeanFieldValueEntry extends AbstractSubBeanFieldEntry {

    /**
     * 构造函数
     *
     * @param parentEntry 父层查询条目
     * @param field 对应的Bean字段
     * @throws IllegalAccessException 设置访问异常时抛出
     */
    SubBeanFieldValueEntry(AbstractTraverseEntry parentEntry, Field field) throws IllegalAccessException {
        super(parentEntry, field);

        Object parentObj = parentEntry.getValue();
        // A null parent value leaves no object to read the field from, so it fails with
        // IllegalArgumentException.
        Assert.notNull(parentObj, "parentValue is not null");

        // A failure to read the field surfaces as IllegalAccessException from this constructor.
        Object fieldObj = ReflectionUtil.extractFieldValue(parentObj, field);
        super.setValue(fieldObj);
    }
}

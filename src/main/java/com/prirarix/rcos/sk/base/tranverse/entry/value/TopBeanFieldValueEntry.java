/*
 * Top-level entry for one field of the root bean, holding the value the builder already read.
 */
package com.prirarix.rcos.sk.base.tranverse.entry.value;

import com.prirarix.rcos.sk.base.tranverse.entry.base.AbstractTopBeanFieldEntry;

import java.lang.reflect.Field;

/**
 * Description: 类的字段的顶层查询条目
 */
class TopBeanFieldValueEntry extends AbstractTopBeanFieldEntry {

    TopBeanFieldValueEntry(Field topField, Object fieldValue) {
        super(topField, fieldValue);
    }
}

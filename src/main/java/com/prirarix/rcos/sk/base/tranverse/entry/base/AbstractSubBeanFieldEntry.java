/*
 * A bean field entry that sits under a parent entry; its own name is just the field's name, e.g.
 * "name", without any parent prefix.
 */
package com.prirarix.rcos.sk.base.tranverse.entry.base;

import java.lang.reflect.Field;

/**
 * 
 * 描述: 定义bean的子字段
 *
 */
public abstract class AbstractSubBeanFieldEntry extends AbstractBeanFieldEntry{
    
    /**
     * 构造函数
     * @param currentEntry 父条目
     * @param beanField 字段属性描述对象
     */
    protected AbstractSubBeanFieldEntry(AbstractTraverseEntry currentEntry, Field beanField) {
        super(currentEntry, beanField);
    }

    @Override
    public final String getEntryName() {
        return beanField.getName();
    }
}

/*
 * Root entry for one bean field; its name joins the declaring class and field name, e.g.
 * 类[a.User]字段[id] for field id.
 */
package com.prirarix.rcos.sk.base.tranverse.entry.base;

import java.lang.reflect.Field;

import org.springframework.lang.Nullable;

public class AbstractTopBeanFieldEntry extends AbstractBeanFieldEntry {

    protected AbstractTopBeanFieldEntry(Field beanField, @Nullable Object beanObject) {
        super(beanField, beanObject);
    }

    @Override
    protected final String getEntryName() {
        return "类[" + this.beanField.getDeclaringClass().getName() + "]字段[" + this.beanField.getName() + "]";
    }
}

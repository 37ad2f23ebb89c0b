/*
 * Root entry for a bean field in a type traversal; it is always created without a bean object.
 */
package com.prirarix.rcos.sk.base.tranverse.entry.type;

import com.prirarix.rcos.sk.base.tranverse.entry.base.AbstractTopBeanFieldEntry;

import java.lang.reflect.Field;

class TopBeanFieldTypeEntry extends AbstractTopBeanFieldEntry {

    TopBeanFieldTypeEntry(Field field) {
        super(field, null);
    }

}

/*
 * Child entry for one field of a bean-typed parent, created by SubBeanFieldTypeEntryBuilder for
 * each instance field.
 */
package com.prirarix.rcos.sk.base.tranverse.entry.type;

import com.prirarix.rcos.sk.base.tranverse.entry.base.AbstractSubBeanFieldEntry;
import com.prirarix.rcos.sk.base.tranverse.entry.base.AbstractTraverseEntry;

import java.lang.reflect.Field;

class SubBeanFieldTypeEntry extends AbstractSubBeanFieldEntry {



    SubBeanFieldTypeEntry(AbstractTraverseEntry parentEntry, Field field) {
        super(parentEntry, field);
    }



}

/*
 * Reflects over a bean class and produces one traverse entry per instance field, leaving the
 * choice and construction of each entry to a NewTraverseEntryCreator.
 */
package com.prirarix.rcos.sk.base.tranverse.entry.base;

import com.google.common.collect.Lists;
import com.prirarix.rcos.sk.base.tranverse.TraverseEntry;
import com.prirarix.rcos.sk.base.tranverse.util.ReflectionUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import org.springframework.util.Assert;

public class BeanFieldEntryUtil {


    private BeanFieldEntryUtil() {

    }



    static List<TraverseEntry> buildBeanFieldEntryList(Class<?> beanType, NewTraverseEntryCreator creator) {
        Assert.notNull(beanType, "beanType is not null");
        Assert.notNull(creator, "creator is not null");

        try {
            Field[] fields = ReflectionUtil.getAllDeclaredFields(beanType);
            List<TraverseEntry> traverseEntryList = Lists.newLinkedList();
            for (Field field : fields) {
                // Static fields belong to the class, not to a bean instance, so they yield no
                // entry; the others keep the order of the reflected field array.
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                TraverseEntry traverseEntry = creator.create(field);
                traverseEntryList.add(traverseEntry);
            }
            return traverseEntryList;
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }


    /**
     * Callback that turns one field into one entry; implementations pick the concrete entry class
     * and its parent.
     */
    public interface NewTraverseEntryCreator {

        TraverseEntry create(Field field) throws IllegalAccessException;

    }
}

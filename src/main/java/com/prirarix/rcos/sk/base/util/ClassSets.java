/*
 * Collects the given classes into a new mutable HashSet; duplicates collapse to one entry and an
 * empty array yields an empty set.
 */
package com.prirarix.rcos.sk.base.util;

import java.util.HashSet;
import java.util.Set;

import org.springframework.util.Assert;

/**
 * 
 * Description: 集合新增方法
 * 
 */
public class ClassSets {

    private ClassSets() {
    }

    /**
     * 
     * Description: 返回HashSet集合
     * @param elements 类数组
     * @return Set<Class> 类数组
     */
    public static Set<Class<?>> newHashSet(Class<?>... elements) {
        Assert.notNull(elements, "elements is not null");
        Set<Class<?>> classes = new HashSet<>();
        for (Class<?> cls : elements) {
            classes.add(cls);
        }
        return classes;
    }

}

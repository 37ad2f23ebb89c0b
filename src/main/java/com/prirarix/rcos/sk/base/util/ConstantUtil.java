/*
 * Reads the values of a class's declared fields that a caller-supplied FieldFilter accepts and
 * returns them as an unmodifiable set.
 */
package com.prirarix.rcos.sk.base.util;

import com.google.common.collect.Sets;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Set;

import org.springframework.util.Assert;

/**
 * Description: 常量工具
 */
public final class ConstantUtil {

    private ConstantUtil() {
    }

    /**
     * Description: 提取常量文件
     * @param constantClass Class
     * @param typeFilter FieldFilter
     * @return Set<Object>
     */
    public static Set<Object> extractConstantFiles(Class<?> constantClass, FieldFilter typeFilter) {
        Assert.notNull(constantClass, "constantClass is null");
        Assert.notNull(typeFilter, "typeFilter is null");
        Set<Object> errorCodeSet = Sets.newHashSet();
        for (Field field : constantClass.getDeclaredFields()) {
            if (typeFilter.filter(field)) {
                try {
                    // field.get ignores its argument for static fields; a field that is non-static
                    // or not accessible from here makes it throw, which is rethrown unchecked and
                    // aborts the whole extraction.
                    errorCodeSet.add(field.get(constantClass));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        // Equal values from different fields collapse into one element, and callers cannot modify
        // the result.
        return Collections.unmodifiableSet(errorCodeSet);
    }

    /**
     * Description: 过滤器
     */
    public interface FieldFilter {

        /**
         * Description: 过滤
         * @param field Field
         * @return 是否保留该字段
         */
        boolean filter(Field field);
    }

}

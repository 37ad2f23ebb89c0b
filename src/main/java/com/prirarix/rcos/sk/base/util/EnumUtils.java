/*
 * Tells whether a class is an enum, also counting the anonymous class of a constant with its own
 * body, for which isEnum returns false.
 */
package com.prirarix.rcos.sk.base.util;

import org.springframework.util.Assert;

/**
 * 
 * Description: 枚举工具类
 * 
 */
public class EnumUtils {

    /**
     * 
     * Description: 以判断对象的类型是否是enum
     * @param type 类
     * @return 是否是枚举方法
     */
    public static boolean isEnumType(Class<?> type) {
        Assert.notNull(type, "type is not null");
        if (type.isEnum()) {
            return true;
        }
        Class<?> enclosingClass = type.getEnclosingClass();
        if (enclosingClass == null) {
            return false;
        }

        // Such a constant class is a subclass of its enclosing enum; nested types that do not
        // extend their enclosing class are rejected here.
        if (!enclosingClass.isAssignableFrom(type)) {
            return false;
        }

        if (!enclosingClass.isEnum()) {
            return false;
        }
        return true;
    }

    private EnumUtils() {
    }
}

package com.prirarix.rcos.sk.connectkit.core.util;

import org.springframework.lang.Nullable;

/**
 * Description: 对象工具类
 *
 */
public class Objects {

    /**
     * 两个对象是否相同或相等
     *
     * @param a 对象a
     * @param b 对象b
     * @return 返回true = 两个对象相同/相等；false = 两个对象不相同且不相等
     */
    public static boolean equals(@Nullable Object a, @Nullable Object b) {
        // This also covers the case where both are null.
        if (a == b) {
            return true;
        }
        // Only a is checked here. If b is null, a.equals decides the result.
        if (a == null) {
            return false;
        }
        return a.equals(b);
    }

    /**
     * 获取Hash码
     *
     * @param o 目标对象
     * @return 返回该对象Hash码
     */
    public static int hashCode(@Nullable Object o) {
        // A null object hashes to 0, the same as java.util.Objects.
        return o != null ? o.hashCode() : 0;
    }

    /**
     * 判断对象是否为空
     *
     * @param o 对象
     * @return 返回false = 对象不为空；true = 对象为空
     */
    public static boolean isNull(Object o) {
        return o == null;
    }
}

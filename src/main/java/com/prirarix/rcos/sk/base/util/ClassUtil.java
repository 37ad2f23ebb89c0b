/*
 * Class helpers: a package-prefix test for classes belonging to this framework, and a memoized
 * lookup of declared methods shared across threads.
 */
package com.prirarix.rcos.sk.base.util;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.util.Assert;
import org.springframework.util.ClassUtils;

/**
 * 
 * Description: 类工具
 * 
 */
public final class ClassUtil {

    private static final Map<Class<?>, Method[]> DECLARE_METHOD_CACHE = new ConcurrentHashMap<>(64);

    private ClassUtil() {
    }

    /**
     * 
     * Description: 判断当前类是否是框架内部类
     * @param clazz 当前类
     * @return 是否是框架内部类
     */
    public static boolean isFrameworkClass(Class<?> clazz) {
        Assert.notNull(clazz, "clazz is not null");
        String packageName = ClassUtils.getPackageName(clazz);
        // Order matters: the narrower sk prefix is tested first, so its packages count as
        // framework, other com.prirarix.rcos packages do not, and every other package, such as
        // java.lang, does.
        if (packageName.startsWith("com.prirarix.rcos.sk")) {
            return true;
        }

        if (packageName.startsWith("com.prirarix.rcos")) {
            return false;
        }

        return true;
    }


    /**
     * 
     * Description: 获取已经声明的方法
     * @param clazz Class
     * @return Method[]
     */
    public static Method[] getDeclareMethods(Class<?> clazz) {
        Assert.notNull(clazz, "Class cannot be null");
        // Cached arrays are never evicted and the same array goes to every caller, so changing its
        // elements alters what later calls see.
        Method[] result = DECLARE_METHOD_CACHE.get(clazz);
        if (result == null) {
            result = clazz.getDeclaredMethods();
            DECLARE_METHOD_CACHE.put(clazz, result);
        }
        return result;
    }
}

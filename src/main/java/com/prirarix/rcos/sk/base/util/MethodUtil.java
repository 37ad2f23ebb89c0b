/*
 * Finds the topmost type in a method's hierarchy that declares a method with the same name and
 * parameter types, and caches the answer per Method. Lookups go through a Guava LoadingCache. Its
 * loader first walks the superclass chain above the declaring class, then searches the interfaces
 * of the class it found, or of the declaring class when none was found. Entries expire one minute
 * after their last access.
 */
package com.prirarix.rcos.sk.base.util;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.ClassUtils;
import org.springframework.util.Assert;

/**
 * Description: 方法工具类
 *
 */
public final class MethodUtil {

    /**
     * Keyed by Method. The loader runs on a miss, and its result is kept until a minute passes
     * without access, so repeated reflective walks for frequently used methods are avoided.
     */
    private static final LoadingCache<Method, Class<?>> METHOD_DEFINITION_CLASS_CACHE =
            CacheBuilder.newBuilder().expireAfterAccess(1, TimeUnit.MINUTES).build(new MethodDefinitionClassCacheLoader());

    private MethodUtil() {

    }

    /**
     * 获取方法定义所在类
     * @param method method对象，非空
     * @return 方法定义所在类
     */
    public static Class<?> getMethodDefinitionClass(Method method) {
        Assert.notNull(method, "method is not null");

        // getUnchecked wraps a checked exception thrown by the loader in Guava's
        // UncheckedExecutionException.
        return METHOD_DEFINITION_CLASS_CACHE.getUnchecked(method);
    }

    /**
     * 方法的定义类缓存工厂。<br/>
     * 目标：缓存方法所在的类
     *
     */
    private static final class MethodDefinitionClassCacheLoader extends CacheLoader<Method, Class<?>> {

        @Override
        public Class<?> load(Method method) throws Exception {
            Assert.notNull(method, "method is not null");

            Class<Object> objectClass = Object.class;
            Class<?> currentClass = method.getDeclaringClass();
            if (objectClass.equals(currentClass)) {
                return objectClass;
            }

            // 在超类中寻找方法的定义
            Class<?> definitionClassInSuperClass = findDefinitionClassInSuperClass(method, currentClass.getSuperclass());
            // The walk starts at the superclass, so the declaring class itself is never a
            // superclass match. When nothing above declares the method, the interfaces of the
            // declaring class are searched, with the declaring class as the fallback.
            if (definitionClassInSuperClass == null) {
                return findDefinitionInSuperInterfaces(method, currentClass);
            }

            // An interface that declares the method wins over the superclass found. Example: a
            // class overriding toString finds Object in the superclass walk, and Object has no
            // interfaces, so the result is Object.
            return findDefinitionInSuperInterfaces(method, definitionClassInSuperClass);
        }

        /**
         * 在父接口中寻找方法的定义
         * @param method    method对象
         * @param currentClass  当前管理方法的类，用于向父接口寻址，非空
         * @return  方法定义所在的类
         */
        private Class<?> findDefinitionInSuperInterfaces(Method method, Class<?> currentClass) {
            Class<?> result = null;
            List<Class<?>> interfaceList = ClassUtils.getAllInterfaces(currentClass);
            for (Class<?> interfaceClass : interfaceList) {
                try {
                    // getDeclaredMethod matches on name and parameter types only, not on return
                    // type. The first interface in ClassUtils.getAllInterfaces order that declares
                    // the method is returned.
                    interfaceClass.getDeclaredMethod(method.getName(), method.getParameterTypes());
                    result = interfaceClass;
                    break;
                } catch (NoSuchMethodException e) {
                    // 忽略异常
                }
            }

            if (result == null) {
                result = currentClass;
            }
            return result;
        }

        /**
         * 在超类中寻找方法的定义
         * @param method    method对象
         * @param currentClass  当前管理方法的类，用于向父类寻找，非空
         * @return  方法定义所在的类
         */
        private Class<?> findDefinitionClassInSuperClass(Method method, Class<?> currentClass) {
            Class<?> result = null;
            while (currentClass != null) {
                try {
                    // The loop does not stop at a match; it keeps climbing, so the last match (the
                    // one nearest Object) is returned. The finally block moves up a level even
                    // after a miss.
                    currentClass.getDeclaredMethod(method.getName(), method.getParameterTypes());
                    result = currentClass;
                } catch (NoSuchMethodException e) {
                    // 忽略异常
                } finally {
                    currentClass = currentClass.getSuperclass();
                }
            }

            return result;
        }

    }

}

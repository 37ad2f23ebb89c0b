/*
 * Classifies Java types for traversal: whether a type is a fixed value type, whether descent
 * should stop at it, and whether it belongs to the project's own DTO packages. A fixed set holds
 * String, UUID, Date and the boxed primitives. isAtomicType adds Object, enums, and any type
 * carrying AtomicType on itself or a supertype; that slower hierarchy search goes through a
 * bounded, expiring cache. The traversal handler calls isAtomicType and isCustomDtoType to decide
 * whether to descend.
 */
package com.prirarix.rcos.sk.base.tranverse.util;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.Lists;
import com.prirarix.rcos.sk.base.tranverse.AtomicType;
import com.prirarix.rcos.sk.base.util.EnumUtils;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.util.Assert;

public class APIFieldTypeUtil {

    /**
     * Membership is by exact class, so a subclass of Date is not matched by this set.
     */
    private static final Set<Class<?>> ATOMIC_TYPES_IN_REQUEST;

    /**
     * 原子类型缓存，当判断过一次后可以快速获取
     */
    private static final LoadingCache<Class<?>, Boolean>  AOTMIC_TYPE_CACHE;

    static {
        Set<Class<?>> typeSets = new HashSet<>();
        typeSets.add(String.class);
        typeSets.add(UUID.class);
        typeSets.add(Date.class);
        typeSets.add(Byte.class);
        typeSets.add(Short.class);
        typeSets.add(Integer.class);
        typeSets.add(Long.class);
        typeSets.add(Float.class);
        typeSets.add(Double.class);
        typeSets.add(Character.class);
        typeSets.add(Boolean.class);
        ATOMIC_TYPES_IN_REQUEST = Collections.unmodifiableSet(typeSets);
    }

    static {
        // Results stay for one minute after their last read and at most 1000 types are held, so
        // the hierarchy search reruns for types not asked about recently.
        AOTMIC_TYPE_CACHE = CacheBuilder.newBuilder() //
                .expireAfterAccess(1, TimeUnit.MINUTES) //
                .maximumSize(1000) //
                .build(new CacheLoader<Class<?>, Boolean>() {

                    @Override
                    public Boolean load(Class<?> key) throws Exception {
                        Assert.notNull(key, "key is not null");

                        return checkAtomicTypeAnnotation(key);
                    }
                });
    }

    private APIFieldTypeUtil() {

    }

    /**
     * 判断是否是原始API类型
     *
     * @param type 类型
     * @return true 是
     */
    public static boolean isAtomicAPIFieldType(Class<?> type) {
        Assert.notNull(type, "type is not null");

        // Only one array level is unwrapped: int[] becomes int and is atomic, while int[][]
        // becomes int[], which matches none of the checks below.
        if (type.isArray()) {
            type = type.getComponentType();
        }

        if (type.isPrimitive()) {
            return true;
        }

        if (type.isEnum()) {
            return true;
        }

        return ATOMIC_TYPES_IN_REQUEST.contains(type);
    }

    /**
     * 判断传入的类型是否是原子类型
     *
     * @param type 类型
     * @return true 原子类型
     */
    public static boolean isAtomicType(Class<?> type) {
        Assert.notNull(type, "type is not null");

        // 对象类型被看作是原子类型
        if (type == Object.class) {
            return true;
        }

        // Unlike isAtomicAPIFieldType, this method never treats an array as atomic.
        if (type.isArray()) {
            return false;
        }

        if (type.isPrimitive()) {
            return true;
        }

        if (EnumUtils.isEnumType(type)) {
            return true;
        }

        if (ATOMIC_TYPES_IN_REQUEST.contains(type)) {
            return true;
        }

        // getUnchecked runs the loader on a miss and rethrows any checked loader exception wrapped
        // in an unchecked one.
        return AOTMIC_TYPE_CACHE.getUnchecked(type);
    }

    /**
     * Searches the class, its superclasses and all its interfaces breadth-first for the AtomicType
     * annotation and returns on the first hit. An interface reached by two paths may be checked
     * twice, and the search ends because the hierarchy is finite.
     */
    private static boolean checkAtomicTypeAnnotation(Class<?> srcType) {
        Queue<Class<?>> typeQueue = Lists.newLinkedList();
        typeQueue.offer(srcType);
        while (!typeQueue.isEmpty()) {

            Class<?> type = typeQueue.poll();
            if (type.isAnnotationPresent(AtomicType.class)) {
                return true;
            }

            Class<?> superType = type.getSuperclass();
            if (superType != null) {
                typeQueue.offer(superType);
            }

            Class<?>[] superInterfaces = type.getInterfaces();

            if (ArrayUtils.isEmpty(superInterfaces)) {
                continue;
            }

            for (Class<?> superInterface : superInterfaces) {
                typeQueue.add(superInterface);
            }
        }
        return false;
    }

    /**
     * 检查数据类型是否是自定义DTO类型
     *
     * @param type 数据类型
     * @return true 是
     */
    public static boolean isCustomDtoType(Class<?> type) {
        Assert.notNull(type, "type is not null");
        // This is a plain prefix match with no trailing dot, so subpackages and any package name
        // beginning with "com.prirarix.rcos" count. In the handler, primitives and arrays are
        // filtered out before this call.
        return type.getPackage().getName().startsWith("com.prirarix.rcos");
    }
}

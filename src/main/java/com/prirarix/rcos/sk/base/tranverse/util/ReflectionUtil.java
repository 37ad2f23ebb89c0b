/*
 * Reflection helpers that read a field's value whatever its access modifier, collect the fields
 * declared along a class chain, and find how a class declares a given generic supertype. The last
 * helper walks supertypes breadth-first and returns the first parameterized form whose raw type
 * matches a target.
 */
package com.prirarix.rcos.sk.base.tranverse.util;

import com.google.common.collect.Lists;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import org.springframework.lang.Nullable;
import org.springframework.util.Assert;

/**
 * 反射工具类
 */
public final class ReflectionUtil {

    private ReflectionUtil() {

    }

    /**
     * 提取字段值
     *
     * @param bean 所在的对象
     * @param field 字段对象
     * @return 字段值
     * @throws IllegalArgumentException 反射异常
     * @throws IllegalAccessException 反射异常
     */
    public static Object extractFieldValue(Object bean, Field field)
            throws IllegalArgumentException, IllegalAccessException {
        Assert.notNull(bean, "bean is not null");
        Assert.notNull(field, "field is not null");

        // The previous accessible flag is restored in finally, so it is reset even when get
        // throws.
        boolean canAccess = field.isAccessible();
        field.setAccessible(true);
        try {
            return field.get(bean);
        } finally {
            field.setAccessible(canAccess);
        }
    }

    /**
     * 遍历对象的所有字段对象
     *
     * @param clazz 类对象
     * @return 所有字段
     */
    public static Field[] getAllDeclaredFields(Class<?> clazz) {
        Assert.notNull(clazz, "clazz is not null");

        Class<?> curClass = clazz;
        List<Field> fields = new ArrayList<>();
        Field[] declaredFields;
        // Fields come subclass first, including private, static and shadowed ones. Fields of
        // Object are never added, and for an interface only its own fields are returned, since its
        // superclass is null.
        while (curClass != null && curClass != Object.class) {
            declaredFields = curClass.getDeclaredFields();
            for (Field f : declaredFields) {
                fields.add(f);
            }
            curClass = curClass.getSuperclass();
        }
        return fields.toArray(new Field[fields.size()]);
    }

    /**
     * 从传入的类对象中，获取对应的目标类型的声明方式。
     *
     * @param srcType 当前类对象，不能为空。
     * @param destTypes 需要获得的目标类型
     * @return 目标类型的声明方式，找不到时返回null
     */
    @Nullable
    public static Type resolveToRawType(Type srcType, Class<?>... destTypes) {
        Assert.notNull(srcType, "candidateType is not null");
        Assert.notEmpty(destTypes, "destType is not null");

        if (matchDestType(srcType, destTypes)) {
            return srcType;
        }

        // Only parameterized supertypes are compared with destTypes. For class MyList extends
        // ArrayList<String> with target List: ArrayList<String> does not match, so ArrayList.class
        // is queued; its supertypes AbstractList<E> and List<E> follow, and List<E> is returned
        // with its type variable rather than String.
        Queue<Type> typeQueue = Lists.newLinkedList();
        typeQueue.offer(srcType);
        while (!typeQueue.isEmpty()) {
            Type type;
            Class<?> typeClass;
            ParameterizedType upRawType;
            type = typeQueue.poll();
            if (type instanceof Class) {
                typeClass = (Class<?>) type;

                Type parentType = typeClass.getGenericSuperclass();
                if (parentType != null) {
                    typeQueue.offer(parentType);
                }

                Type[] interfaceTypes = typeClass.getGenericInterfaces();
                for (Type interfaceType : interfaceTypes) {
                    typeQueue.offer(interfaceType);
                }
                continue;
            }

            if (type instanceof ParameterizedType) {
                upRawType = (ParameterizedType) type;
                Type rawType = upRawType.getRawType();
                if (matchDestType(rawType, destTypes)) {
                    return upRawType;
                }
                typeQueue.offer(rawType);
            } else {
                // Supertypes arrive as Class or ParameterizedType, so this is reached when srcType
                // itself is a type variable, wildcard or generic array type.
                throw new UnsupportedOperationException("不支持的类型, type=" + type);
            }
        }

        // Null when every reachable supertype was checked without a match.
        return null;
    }

    /**
     * 检查目标类型是否匹配
     *
     * @param type 待检查的父类类型
     * @param destTypes 需要获得的目标类型
     * @return true 是
     */
    private static boolean matchDestType(Type type, Class<?>[] destTypes) {
        for (Class<?> clazz : destTypes) {
            // Identity comparison: a ParameterizedType never equals a target Class here.
            if (type == clazz) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Finds the class given as one type argument where a class directly implements a generic
 * interface, or returns null when it cannot be determined.
 */
package com.prirarix.rcos.sk.base.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.springframework.util.Assert;

/**
 * 泛型参数解析工具
 * 
 */
public class GenernicParameterUtil {

    /**
     * 获取指定类的泛型参数类型
     * 
     * @param <T> T
     * @param concreatClass 具体类类型
     * @param targetInterfaceType 需要处理的接口
     * @param typeIndex 实际类型顺序下标 从0开始
     * @return Class<T>
     */
    public static <T> Class<T> resolveGenernicType(Class<?> concreatClass,
            Class<?> targetInterfaceType, int typeIndex) {
        Assert.notNull(concreatClass, "concreatClass is not null");
        Assert.notNull(targetInterfaceType, "targetInterfaceType is not null");
        Assert.isTrue(typeIndex >= 0, "typeIndex >= 0");

        // Only interfaces written on this class itself are scanned; ones inherited through a
        // superclass or another interface are not seen, so they lead to null.
        Type[] genericInterfaces = concreatClass.getGenericInterfaces();
        for (Type type : genericInterfaces) {
            // 类没有写泛型参数
            if (!(type instanceof ParameterizedType)) {
                continue;
            }
            ParameterizedType genericInterface = (ParameterizedType) type;
            if (genericInterface.getRawType() != targetInterfaceType) {
                continue;
            }
            Type[] typeArguments = genericInterface.getActualTypeArguments();
            // 指定的类型超过接口的泛型数
            if (typeArguments.length <= typeIndex) {
                // An out-of-range index skips this entry rather than failing, so the method ends
                // with null.
                continue;
            }

            Type typeArg = typeArguments[typeIndex];
            if (typeArg instanceof ParameterizedType) {
                // Parameterized arguments are reduced to their raw class: for Foo implements
                // Handler<List<String>, Integer>, index 0 gives List and index 1 gives Integer.
                typeArg = ((ParameterizedType) typeArg).getRawType();
            }
            if (!(typeArg instanceof Class)) {
                // A type variable, wildcard or generic array argument yields null at once, without
                // trying later interface entries.
                return null;
            }
            @SuppressWarnings("unchecked")
            Class<T> result = (Class<T>) typeArg;
            return result;

        }
        return null;
    }

    private GenernicParameterUtil() {
    }
}

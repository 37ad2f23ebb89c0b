/*
 * Resolves the element type of an Iterable parent from its declared generic type; checkType
 * requires the parent type to be assignable to Iterable.
 */
package com.prirarix.rcos.sk.base.tranverse.entry.base;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;

import org.springframework.util.Assert;

/**
 * 描述: Iterable元素条目构建器
 *
 */
public abstract class AbstractIterableElementEntryBuilder extends AbstractIteratorSupportElementEntryBuilder {

    /**
     * 构造函数
     *
     * @param currentEntry 父条目
     */
    protected AbstractIterableElementEntryBuilder(AbstractTraverseEntry currentEntry) {
        super(currentEntry);
    }

    @Override
    protected final void checkType(Class<?> type) {
        Assert.isAssignable(Iterable.class, type);
    }
    
    @Override
    protected final Class<?> resolveComponentType() {
        // Examples: List<String> gives String, List<?> and raw List give Object,
        // List<List<String>> or a type variable such as List<T> throws, and a class with two type
        // arguments is rejected before any is read.
        Type type = parentEntry.getGenernicType();
        if (type instanceof ParameterizedType) {
            Type[] types = ((ParameterizedType) type).getActualTypeArguments();
            if (types.length > 1) {
                throw new IllegalArgumentException(parentEntry.toEntryNameChain() + "不支持两个以上的泛型参数");
            }

            Type paramType = types[0];
            if (paramType instanceof WildcardType) {
                // Collection<?> 选取列表元素类型为OBJECT
                return Object.class;
            }
            if (paramType instanceof Class) {
                return (Class<?>) paramType;
            }
            throw new IllegalArgumentException(parentEntry.toEntryNameChain() + "不支持泛型参数嵌套");
        } else if (type instanceof Class<?>) {
            return Object.class;
        } else {
            // Other Type kinds, such as a generic array type, are not supported here.
            throw new UnsupportedOperationException("不支持类型:" + type);
        }
    }
}

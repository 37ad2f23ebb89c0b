/*
 * Resolves the value type of a map parent for element building. The declared map class must be
 * JSONObject or exactly one of the listed types; values of JSONObject, raw maps and maps whose
 * value type is not a plain class are all treated as Object.
 */
package com.prirarix.rcos.sk.base.tranverse.entry.base;

import com.alibaba.fastjson.JSONObject;
import com.prirarix.rcos.sk.base.tranverse.util.ReflectionUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.util.Assert;

/**
 * 描述: Map值元素条目构建器
 *
 */
public abstract class AbstractMapElementEntryBuilder extends AbstractIteratorSupportElementEntryBuilder{

    /**
     * 当前支持的Map的类型
     */
    private static final Class<?>[] SUPPORTED_MAP_TYPES = new Class<?>[] {HashMap.class, TreeMap.class, Map.class, ConcurrentMap.class};
    /**
     * 构造函数
     *
     * @param currentSplitInfo 父条目
     */
    protected AbstractMapElementEntryBuilder(AbstractTraverseEntry currentSplitInfo) {
        super(currentSplitInfo);
    }
    
    @Override
    protected final Class<?> resolveComponentType() {
        // The match is on the exact class, so a field declared as LinkedHashMap is rejected here
        // although it is a Map; JSONObject is checked first because it is not in the list.
        Class<?> mapType = parentEntry.getType();
        // JSONObject的值类型按Object处理
        if(JSONObject.class == mapType) {
            return Object.class;
        } else if(!ArrayUtils.contains(SUPPORTED_MAP_TYPES, mapType)) {
            throw new UnsupportedOperationException("不支持接口参数使用[" + mapType + "]类型");
        }
        Type type = ReflectionUtil.resolveToRawType(parentEntry.getGenernicType(), mapType);
        // A raw map carries no type arguments, so values may be any object.
        if(type instanceof Class) {
            // 该对象为raw类型，获取的map为存储任意对象类型
            return Object.class;
        } else if(type instanceof ParameterizedType) {
            // 该对象是参数化的Type对象，需要拾取第二个泛型参数，即Map值的类型
            Type parameterType = ((ParameterizedType)type).getActualTypeArguments()[1];
            // Index 1 is the value argument: Map<String, Integer> gives Integer, while Map<String,
            // List<String>> or Map<String, ?> give Object.
            if(parameterType instanceof Class) {
                return (Class<?>)parameterType;
            } else {
                // 值类型不是Class时，直接处理为Object
                return Object.class;
            }
        } else {
            // Reached only when the resolved type is neither a class nor a parameterized type.
            throw new UnsupportedOperationException("不会走到这里");
        }
    }
    
    @Override
    protected final void checkType(Class<?> type) {
        // Any Map subtype passes this check; the narrower list above is applied when the component
        // type is resolved.
        Assert.isAssignable(Map.class, type);
    }
}

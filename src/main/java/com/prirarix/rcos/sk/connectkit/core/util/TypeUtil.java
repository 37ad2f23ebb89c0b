/*
 * Classifies classes as simple values, plain data objects or neither, and converts parsed JSON
 * values into requested target types. isSimplePojoType builds on isSimpleValueType, then excludes
 * arrays and a fixed set of container and framework types. convertJsonGenericType picks fastjson
 * or Spring conversion by the runtime class of its input.
 */
package com.prirarix.rcos.sk.connectkit.core.util;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.ImmutableSet;
import com.google.common.reflect.TypeToken;
import com.prirarix.rcos.sk.connectkit.api.data.ConnectorAttachment;
import com.prirarix.rcos.sk.connectkit.api.mq.MqResponder;

import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.URL;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.springframework.core.convert.support.DefaultConversionService;
import org.springframework.util.Assert;
import org.springframework.util.ClassUtils;

/**
 * Description: 类型判定工具类
 *
 */
public class TypeUtil {
    private static final DefaultConversionService CONVERSION_SERVICE = new DefaultConversionService();

    /**
     * Matched with isAssignableFrom, so any subtype counts: ArrayList through Collection, HashMap
     * through Map, and any implementation of the connector attachment or MQ responder types.
     */
    private static final Set<Class<?>> BUILD_IN_TYPES = ImmutableSet
            .of(Array.class, Map.class, Iterable.class, Collection.class, Void.class, UUID.class, ConnectorAttachment.class,
                    MqResponder.class);

    private TypeUtil() {
    }

    /**
     * 判断是否是Pojo类型<br>
     *
     * @param clazz 目标判断对应类型
     * @return 返回true = PoJo类型；false = 非Pojo类型
     */
    public static boolean isSimplePojoType(Class<?> clazz) {
        Assert.notNull(clazz, "type cannot be null");
        // 过滤常见简单类型
        if (isSimpleValueType(clazz)) {
            return false;
        }

        // 过滤数组类型
        if (clazz.isArray()) {
            return false;
        }

        boolean isBuildInType = false;
        // Example: a DTO class with fields passes all three checks and returns true, while String
        // fails the first check and HashMap the last.
        for (Class buildInType : BUILD_IN_TYPES) {
            if (buildInType.isAssignableFrom(clazz)) {
                isBuildInType = true;
                break;
            }
        }
        return !isBuildInType;
    }

    /**
     * 判断是否是基本类型
     *
     * @param clazz 目标判断对应类型
     * @return 返回true = 基本类型；false = 非基本类型
     */
    public static boolean isSimpleValueType(Class<?> clazz) {
        Assert.notNull(clazz, "type cannot be null");
        // Enums, CharSequence, Number and Date also match their subtypes, such as BigDecimal or
        // StringBuilder, while URI, URL, Locale and Class must match exactly.
        return ClassUtils.isPrimitiveOrWrapper(clazz) || Enum.class.isAssignableFrom(clazz) || CharSequence.class
                .isAssignableFrom(clazz) || Number.class.isAssignableFrom(clazz) || Date.class
                .isAssignableFrom(clazz) || URI.class == clazz || URL.class == clazz || Locale.class == clazz
                || Class.class == clazz;
    }

    /**
     * 将JSON对象转换为对应class, 注意：这里 obj 可能是 {@code JSONObject}也可能是 {@code JSONArray}等,具体可以参考 {@code fastjson}
     * 对象字段描述：
     * <pre>
     *     MqRespTest mqRespTest = new MqRespTest();
     *     mqRespTest.setData(new ArrayList{{add("data");}});
     * 则其json结果为：
     * {"data":["data"]}
     * </pre>
     *
     * @param obj 需要转换的对象
     * @param type 需要转换的具体类型
     * @return 返回对应类型对象实体
     */
    @SuppressWarnings("unchecked")
    public static Object convertJsonGenericType(Object obj, Type type) {
        Assert.notNull(obj, "obj is null");
        Assert.notNull(type, "type is null");

        // A fastjson JSONObject or JSONArray converts with the full generic Type, so a List<Foo>
        // target gets Foo elements.
        if (JSON.class.isAssignableFrom(obj.getClass())) {
            return ((JSON) obj).toJavaObject(type);
        } else {
            // Other inputs go through Spring conversion using only the raw class, so for List<Foo>
            // the target becomes List; the string "12" with type Integer becomes 12.
            return CONVERSION_SERVICE.convert(obj, TypeToken.of(type).getRawType());
        }
    }

}

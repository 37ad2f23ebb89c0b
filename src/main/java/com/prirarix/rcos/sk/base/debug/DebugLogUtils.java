/*
 * Static helpers for debug log text. toJsonString turns any object into fastjson output, with
 * SensitiveFieldFilter applied and type names written. printTrack renders stack frames one per
 * line.
 */
package com.prirarix.rcos.sk.base.debug;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import org.springframework.lang.Nullable;
import org.springframework.util.Assert;

/**
 * 
 * Description: 调试日志工具<br>
 * 
 */
public final class DebugLogUtils {

    private DebugLogUtils() {

    }

    /**
     * 
     * Description: 把对象转为json
     * @param obj 对象
     * @return 默认json字符串
     */
    public static String toJsonString(@Nullable Object obj) {

        if (obj == null) {

            // Null gives the literal text "null" and never reaches the serializer.
            return "null";
        }

        // WriteClassName adds an "@type" entry so the log shows concrete classes, and the filter
        // is consulted for every property value.
        return JSON.toJSONString(obj, SensitiveFieldFilter.INSTANCE, SerializerFeature.WriteClassName);
    }

    /**
     * Description: 把异常行的元素转为字符串
     * @param stArr 堆栈元素数据
     * @return 字符串
     */
    public static String printTrack(StackTraceElement[] stArr) {

        Assert.notNull(stArr, "stArr is not null");

        StringBuffer strBuffer = new StringBuffer();

        for (StackTraceElement element : stArr) {

            // Example: two frames A and B give "\tA\n\tB\n", and an empty array gives an empty
            // string.
            strBuffer.append("\t");
            strBuffer.append(element);
            strBuffer.append("\n");
        }

        return strBuffer.toString();
    }

}

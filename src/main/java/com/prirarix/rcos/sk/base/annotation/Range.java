/*
 * Runtime marker for fields and parameters whose value must fall between bounds, which are written
 * as strings, with an optional failure message.
 */
package com.prirarix.rcos.sk.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Description: 值范围校验注解
 *
 * @see ValidationAnnotation
 */
@ValidationAnnotation
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER, ElementType.FIELD})
public @interface Range {

    // Both bounds default to this sentinel string, so a bound left out reads back as this value
    // and not as an empty string.
    String UNDEFINED = "undefined";

    /**
     * 允许的最小值
     */
    String min() default UNDEFINED;

    /**
     * 允许的最大值
     */
    String max() default UNDEFINED;

    /**
     * 校验失败的错误消息
     */
    String message() default "";
}

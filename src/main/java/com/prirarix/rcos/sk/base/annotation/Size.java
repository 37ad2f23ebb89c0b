/*
 * Runtime marker for fields and parameters that carries an allowed length range and an optional
 * failure message.
 */
package com.prirarix.rcos.sk.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Description: 长度验证
 *
 * @see ValidationAnnotation
 */
@ValidationAnnotation
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER, ElementType.FIELD})
public @interface Size {

    // The minimum length defaults to 0.
    int MIN_DEFAULT = 0;

    // The maximum length defaults to Integer.MAX_VALUE, so leaving it out sets no practical upper
    // limit.
    int MAX_DEFAULT = Integer.MAX_VALUE;

    /**
     * 允许的最小长度
     */
    int min() default MIN_DEFAULT;

    /**
     * 允许的最大长度
     */
    int max() default MAX_DEFAULT;

    /**
     * 校验失败时的错误消息
     *
     * @return 错误消息
     */
    String message() default "";
}

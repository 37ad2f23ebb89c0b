/*
 * Runtime marker for medium-length descriptive text fields and parameters, with an optional
 * failure message.
 */
package com.prirarix.rcos.sk.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Description: 中型文本注解，可用于描述性信息填写
 *
 * @see ValidationAnnotation
 */
@ValidationAnnotation
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.PARAMETER})
public @interface TextMedium {

    // A fixed limit of 128; the annotation has no element for it, so it cannot be changed per
    // field.
    int TEXT_SIZE = 128;

    /**
     * 校验失败时的错误消息
     *
     * @return 错误消息
     */
    String message() default "";
}

/*
 * Runtime marker for short name-like text fields and parameters, with an optional failure message.
 */
package com.prirarix.rcos.sk.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Description: 短型文本注解，可用于名称信息填写
 *
 * @see ValidationAnnotation
 */
@ValidationAnnotation
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.PARAMETER})
public @interface TextShort {

    // A fixed limit of 32; the annotation has no element for it, so it cannot be changed per
    // field.
    int TEXT_SIZE = 32;

    /**
     * 校验失败时的错误消息
     *
     * @return 错误消息
     */
    String message() default "";
}

package com.prirarix.rcos.sk.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Description: 非null校验注解
 *
 * @see ValidationAnnotation
 */
@ValidationAnnotation
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.PARAMETER})
public @interface NotNull {

    /**
     * 校验失败时的错误消息
     *
     * @return 错误消息
     */
    String message() default "";
}

package com.prirarix.rcos.sk.base.debug;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 敏感字段注解，敏感字段在日志中将用占位符替换
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SensitiveField {

    /**
     * 敏感字段替换字符串
     * @return 占位符 
     */
    String placeholder() default "*";
}

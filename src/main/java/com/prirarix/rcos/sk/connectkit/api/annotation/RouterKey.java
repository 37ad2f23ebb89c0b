package com.prirarix.rcos.sk.connectkit.api.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Description: Key定义，废弃，用于兼容老代码
 */
@Deprecated
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RouterKey {

    /**
     * serviceKey类型
     * 
     * @return serviceKey类型
     */
    String action();

    /**
     * serviceGroup值
     * 
     * @return serviceGroup值
     */
    String group() default "";
}

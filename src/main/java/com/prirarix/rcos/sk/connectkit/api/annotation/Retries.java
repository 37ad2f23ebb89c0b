package com.prirarix.rcos.sk.connectkit.api.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Description: Retries 注解定义
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Retries {

    /**
     * 重复次数
     * 
     * @return 重复次数
     */
    int value();

    /**
     * 重复尝试策略类型，默认为defaultRetryPolicy
     * 
     * @return 重复尝试策略类型
     */
    String retryPolicy() default "defaultRetryPolicy";

    /**
     * 退避策略，默认为defaultBackoffPolicy
     * 
     * @return 退避策略
     */
    String backoffPolicy() default "defaultBackoffPolicy";

}

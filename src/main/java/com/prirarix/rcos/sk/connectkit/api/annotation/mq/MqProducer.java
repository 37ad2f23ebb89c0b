package com.prirarix.rcos.sk.connectkit.api.annotation.mq;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * MQ生产者注解
 */
@Documented
@Retention(value = RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface MqProducer {

    /**
     * 生产时是否等待confirm
     */
    boolean waitForConfirm() default true;
}

package com.prirarix.rcos.sk.connectkit.api.annotation.mq;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * MQ消费者注解
 */
@Documented
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.TYPE, ElementType.METHOD})
public @interface MqConsumer {
    /**
     * 消费者名称
     */
    String name() default "";

    /**
     * 消费失败是否重新回队列
     */
    boolean requeue() default true;

    /**
     * 消费线程数
     */
    short workerCount() default 10;
}

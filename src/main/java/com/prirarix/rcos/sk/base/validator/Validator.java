package com.prirarix.rcos.sk.base.validator;

import java.lang.annotation.Annotation;

import org.springframework.lang.Nullable;

/**
 * Description: 校验器接口
 *
 */
public interface Validator {

    /**
     * 校验器是否支持数据类型或者校验注解
     * 
     * @param annotationType 校验的注解类型
     * @param dataType 数据类型，与实际的数据值不同，仅对校验值的类型进行验证
     * @return  true:支持；false:不支持
     */
    boolean support(Class<? extends Annotation> annotationType, Class<?> dataType);

    /**
     * 校验是否合法
     *
     * @param annotation 注解实例
     * @param dataType 数据类型
     * @param value 数据值
     * @return true:合法；false:不合法
     */
    boolean validate(Annotation annotation, Class<?> dataType, @Nullable Object value);
}

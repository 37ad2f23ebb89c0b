package com.prirarix.rcos.sk.base.validation;

import com.prirarix.rcos.sk.base.exception.AnnotationValidationException;

import java.lang.reflect.Method;

/**
 * Description: javabean校验接口
 * 提供API对javabean进行校验，校验带有ValidationAnnotation的字段
 */
public interface BeanValidationProvider {

    /**
     *
     * 校验javabean各个字段
     * 每个字段使用的校验规则在字段上使用@ValidationAnntation注解
     *
     * @param beanType JavaBean 类型
     * @param bean JavaBean实例
     * @throws AnnotationValidationException 校验异常
     * @deprecated 方法名称不规范，请使用{@link #validateObject}方法
     */
    @Deprecated
    void validateBean(Class<?> beanType, Object bean) throws AnnotationValidationException;

    /**
     *
     * 校验javabean各个字段
     * 每个字段使用的校验规则在字段上使用@ValidationAnntation注解
     *
     * @param beanType JavaBean 类型
     * @param bean JavaBean实例
     * @throws AnnotationValidationException 校验异常
     */
    void validateObject(Class<?> beanType, Object bean) throws AnnotationValidationException;

    /**
     *
     * 校验方法参数
     * 作用同 {@link #validateObject}
     *
     * @param method 方法
     * @param args 方法参数集合
     * @throws AnnotationValidationException 校验异常
     */
    void validateMethod(Method method, Object[] args) throws AnnotationValidationException;
}

package com.prirarix.rcos.sk.base.validation;

import com.prirarix.rcos.sk.base.exception.AnnotationValidationException;
import com.prirarix.rcos.sk.base.loader.SingletonJdkServiceLoader;

import java.lang.reflect.Method;

import org.springframework.util.Assert;

/**
 * Description: javabean校验工具类
 */
public class BeanValidationUtil {

    /**
     * The provider is resolved once when this class is initialized, and every caller shares that
     * one instance.
     */
    private static final BeanValidationProvider PROVIDER =
            SingletonJdkServiceLoader.loadSingletonService(BeanValidationProvider.class);

    private BeanValidationUtil() {

    }

    /**
     *
     * 校验javabean各个字段
     * 每个字段使用的校验规则在字段上使用@ValidationAnntation注解
     *
     * @param beanType JavaBean 类型
     * @param bean JavaBean实例
     * @throws AnnotationValidationException 校验异常
     */
    @Deprecated
    public static void validateBean(Class<?> beanType, Object bean) throws AnnotationValidationException {
        // These checks run here as well, so bad arguments fail with IllegalArgumentException
        // whichever provider is loaded; isInstanceOf rejects a bean that is not a beanType.
        Assert.notNull(beanType, "beanType is not null");
        Assert.notNull(bean, "bean is not null");
        Assert.isInstanceOf(beanType, bean);

        PROVIDER.validateBean(beanType, bean);
    }

    /**
     *
     * 校验javabean各个字段
     * 每个字段使用的校验规则在字段上使用@ValidationAnntation注解
     *
     * @param beanType JavaBean 类型
     * @param bean JavaBean实例
     * @throws AnnotationValidationException 校验异常
     */
    public static void validateObject(Class<?> beanType, Object bean) throws AnnotationValidationException {
        Assert.notNull(beanType, "beanType is not null");
        Assert.notNull(bean, "bean is not null");
        Assert.isInstanceOf(beanType, bean);

        PROVIDER.validateObject(beanType, bean);
    }

    /**
     *
     * 校验方法参数
     * 作用同 {@link #validateObject}
     *
     * @param method 方法
     * @param args 方法参数集合
     * @throws AnnotationValidationException 校验异常
     */
    public static void validateMethod(Method method, Object[] args) throws AnnotationValidationException {
        // args must not be null; for a method without parameters, pass an empty array.
        Assert.notNull(method, "method is not null");
        Assert.notNull(args, "args is not null");

        PROVIDER.validateMethod(method, args);
    }
}

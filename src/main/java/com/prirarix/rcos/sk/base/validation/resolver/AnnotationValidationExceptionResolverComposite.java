/*
 * Maps each annotation type to the one resolver registered for it, and hands an annotation
 * validation exception to the resolver that matches the exception's annotation type. Resolvers
 * must be registered through addResolver before an exception of their type is resolved, or
 * resolution fails with an IllegalStateException.
 */
package com.prirarix.rcos.sk.base.validation.resolver;

import com.google.common.collect.Maps;
import com.prirarix.rcos.sk.base.exception.AnnotationValidationException;
import com.prirarix.rcos.sk.base.exception.BusinessException;

import java.lang.annotation.Annotation;
import java.util.Map;

import org.springframework.util.Assert;

/**
 * <p>
 * Title: {@link AnnotationValidationExceptionResolver}组合器
 * </p>
 * <p>
 * Description: {@link AnnotationValidationExceptionResolver}组合器，可用于维护注解类型与对应的{@link AnnotationValidationExceptionResolver}映射关系，<br>
 * 并按注解类型将解析操作代理给相应的{@link AnnotationValidationExceptionResolver}<br>
 * </p>
 *
 */
public class AnnotationValidationExceptionResolverComposite implements AnnotationValidationExceptionResolver {

    /**
     * Keyed by each resolver's getTargetAnnotationType result, with at most one resolver per key.
     */
    private final Map<Class<? extends Annotation>, AnnotationValidationExceptionResolver> resulverMap = Maps.newHashMap();

    /**
     * 添加注解校验异常解析器
     * @param resolver 校验异常解析器
     */
    public void addResolver(AnnotationValidationExceptionResolver resolver) {
        Assert.notNull(resolver, "resolver is not null");
        Class<? extends Annotation> annotationType = resolver.getTargetAnnotationType();
        // A second resolver for a type that is already registered is rejected rather than
        // replacing the first.
        if (resulverMap.containsKey(annotationType)) {
            throw new IllegalStateException("annotationType已注册, annotationType=" + annotationType);
        }
        resulverMap.put(annotationType, resolver);
    }

    @Override
    public BusinessException resolveValidationException(AnnotationValidationException ex) {

        Assert.notNull(ex, "ex is not null");

        Class<? extends Annotation> annotationType = ex.getAnnotationType();
        AnnotationValidationExceptionResolver resolver = resulverMap.get(annotationType);
        // A missing entry raises an IllegalStateException naming the annotation type, instead of a
        // NullPointerException on the next line.
        checkIsNotNull(annotationType, resolver);
        return resolver.resolveValidationException(ex);
    }

    private void checkIsNotNull(Class<? extends Annotation> annotationType, AnnotationValidationExceptionResolver resolver) {
        if(resolver == null) {
            throw new IllegalStateException("校验器[" + annotationType + "]对应的异常解析器尚未注册");
        }
    }

    @Override
    public Class<? extends Annotation> getTargetAnnotationType() {
        // The composite targets no single type, so passing it to another composite's addResolver
        // throws this exception.
        throw new UnsupportedOperationException("不支持当前方法");
    }
}

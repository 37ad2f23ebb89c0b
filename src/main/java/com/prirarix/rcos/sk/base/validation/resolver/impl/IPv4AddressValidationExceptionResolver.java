/*
 * Resolves IPv4Address validation failures, using the annotation's message as the custom key and
 * otherwise the inherited default key and field-path argument.
 */
package com.prirarix.rcos.sk.base.validation.resolver.impl;

import com.prirarix.rcos.sk.base.annotation.IPv4Address;
import com.prirarix.rcos.sk.base.exception.AnnotationValidationException;

import java.lang.annotation.Annotation;

/**
 * <p>
 * Title: IPv4AddressValidationExceptionResolver
 * </p>
 * <p>
 * Description: IPv4Address注解校验异常解析器
 * </p>
 *
 */
public class IPv4AddressValidationExceptionResolver extends AbstractAnnotationValidationExceptionResolver {

    /**
     * A blank message makes the base class use sk_validation_IPv4Address.
     */
    @Override
    protected String doResolveCustomMsgKey(AnnotationValidationException ex) {
        return ex.getAnnotation(IPv4Address.class).message();
    }

    /**
     * This is the key under which the composite registers this resolver.
     */
    @Override
    public Class<? extends Annotation> getTargetAnnotationType() {
        return IPv4Address.class;
    }
}

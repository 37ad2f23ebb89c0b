/*
 * Resolves IPv4Mask validation failures, using the annotation's message as the custom key and
 * otherwise the inherited default key and field-path argument.
 */
package com.prirarix.rcos.sk.base.validation.resolver.impl;

import com.prirarix.rcos.sk.base.annotation.IPv4Mask;
import com.prirarix.rcos.sk.base.exception.AnnotationValidationException;

import java.lang.annotation.Annotation;

/**
 * <p>
 * Title: IPv4MaskValidationExceptionResolver
 * </p>
 * <p>
 * Description: IPv4Mask注解校验异常解析器
 * </p>
 *
 */
public class IPv4MaskValidationExceptionResolver extends AbstractAnnotationValidationExceptionResolver {

    /**
     * A blank message makes the base class use sk_validation_IPv4Mask.
     */
    @Override
    protected String doResolveCustomMsgKey(AnnotationValidationException ex) {
        return ex.getAnnotation(IPv4Mask.class).message();
    }

    /**
     * This is the key under which the composite registers this resolver.
     */
    @Override
    public Class<? extends Annotation> getTargetAnnotationType() {
        return IPv4Mask.class;
    }
}

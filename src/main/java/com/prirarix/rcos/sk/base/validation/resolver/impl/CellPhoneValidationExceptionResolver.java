/*
 * Resolves CellPhone validation failures, using the annotation's message as the custom key and
 * otherwise the inherited default key and field-path argument.
 */
package com.prirarix.rcos.sk.base.validation.resolver.impl;

import com.prirarix.rcos.sk.base.annotation.CellPhone;
import com.prirarix.rcos.sk.base.exception.AnnotationValidationException;

import java.lang.annotation.Annotation;

/**
 * <p>
 * Title: CellPhoneValidationExceptionResolver
 * </p>
 * <p>
 * Description: CellPhone注解校验异常解析器
 * </p>
 *
 */
public class CellPhoneValidationExceptionResolver extends AbstractAnnotationValidationExceptionResolver {

    /**
     * A blank message makes the base class use sk_validation_CellPhone.
     */
    @Override
    protected String doResolveCustomMsgKey(AnnotationValidationException ex) {
        return ex.getAnnotation(CellPhone.class).message();
    }

    /**
     * This is the key under which the composite registers this resolver.
     */
    @Override
    public Class<? extends Annotation> getTargetAnnotationType() {
        return CellPhone.class;
    }
}

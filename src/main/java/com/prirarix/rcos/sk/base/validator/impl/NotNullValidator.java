/*
 * Rejects null for any reference type under NotNull. The check lives entirely in allowNull, so
 * doValidate has nothing left to test.
 */
package com.prirarix.rcos.sk.base.validator.impl;

import com.prirarix.rcos.sk.base.annotation.NotNull;
import com.prirarix.rcos.sk.base.util.ClassSets;

import java.lang.annotation.Annotation;
import java.util.Set;

/**
 * Description: 校验不为null
 *
 */
public class NotNullValidator extends AbstractValidator {

    @Override
    protected Class<? extends Annotation> getSupportAnnotationType() {
        return NotNull.class;
    }

    @Override
    protected Set<Class<?>> getSupportDataTypes() {
        // Object.isAssignableFrom is false for primitive classes, so a dataType such as int is not
        // supported and the composite throws for it.
        return ClassSets.newHashSet(Object.class);
    }
    
    @Override
    protected boolean allowNull() {
        return false;
    }

    @Override
    protected boolean doValidate(Annotation annotation, Class<?> dataType, Object value) {
        return true;
    }

}

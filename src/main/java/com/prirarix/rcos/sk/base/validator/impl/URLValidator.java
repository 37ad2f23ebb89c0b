/*
 * Validates String values marked with the URL annotation by handing them to ValidatorUtil.isURL;
 * the overrides name String as the sole supported type and URL as the annotation.
 */
package com.prirarix.rcos.sk.base.validator.impl;

import com.prirarix.rcos.sk.base.annotation.URL;
import com.prirarix.rcos.sk.base.util.ClassSets;
import com.prirarix.rcos.sk.base.validator.ValidatorUtil;

import java.lang.annotation.Annotation;
import java.util.Set;

/**
 * URL校验器
 */
public class URLValidator extends AbstractValidator{

    @Override
    protected Set<Class<?>> getSupportDataTypes() {
        return ClassSets.newHashSet(String.class);
    }

    @Override
    protected Class<? extends Annotation> getSupportAnnotationType() {
        return URL.class;
    }

    @Override
    protected boolean doValidate(Annotation typeAnnotation, Class<?> dataType, Object data) {
        // Casts to String, the only type declared by getSupportDataTypes.
        return ValidatorUtil.isURL((String) data);
    }
}

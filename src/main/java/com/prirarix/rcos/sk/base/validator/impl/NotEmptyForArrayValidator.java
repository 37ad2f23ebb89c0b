/*
 * Handles NotEmpty for arrays. No type set is given, so any declared type passes the data-type
 * step, and doSupport then keeps only array classes, including primitive arrays such as int[].
 */
package com.prirarix.rcos.sk.base.validator.impl;

import com.prirarix.rcos.sk.base.annotation.NotEmpty;
import com.prirarix.rcos.sk.base.validator.ValidatorUtil;

import java.lang.annotation.Annotation;

/**
 * Description: 校验数组是否为非空
 * 
 *
 */
public class NotEmptyForArrayValidator extends AbstractValidator {

    @Override
    protected boolean doSupport(Class<? extends Annotation> annotationType, Class<?> dataType) {
        return dataType.isArray();
    }

    @Override
    protected Class<? extends Annotation> getSupportAnnotationType() {
        return NotEmpty.class;
    }

    @Override
    protected boolean doValidate(Annotation annotation, Class<?> dataType, Object value) {
        return ValidatorUtil.isNotEmptyForArray(value);
    }
    
    @Override
    protected boolean allowNull() {
        // A null array is invalid, so the base class returns false before doValidate runs.
        return false;
    }
}

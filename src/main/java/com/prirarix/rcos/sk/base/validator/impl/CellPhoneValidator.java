/*
 * Under the CellPhone annotation, accepts String values that
 * ValidatorUtil.isCellPhoneNumInChineseMainland approves. A null value counts as valid because
 * allowNull keeps its default of true.
 */
package com.prirarix.rcos.sk.base.validator.impl;

import com.prirarix.rcos.sk.base.annotation.CellPhone;
import com.prirarix.rcos.sk.base.util.ClassSets;
import com.prirarix.rcos.sk.base.validator.ValidatorUtil;

import java.lang.annotation.Annotation;
import java.util.Set;

/**
 * Description: 校验字符是否是手机号
 * 
 *
 */
public class CellPhoneValidator extends AbstractValidator {

    @Override
    protected Class<? extends Annotation> getSupportAnnotationType() {
        return CellPhone.class;
    }

    @Override
    protected boolean doValidate(Annotation annotation, Class<?> dataType, Object value) {
        // The cast assumes value is a String, which support requires of the declared data type.
        return ValidatorUtil.isCellPhoneNumInChineseMainland((String) value);
    }

    @Override
    protected Set<Class<?>> getSupportDataTypes() {
        return ClassSets.newHashSet(String.class);
    }
}

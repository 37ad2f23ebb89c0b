/*
 * Under the Email annotation, accepts String values that ValidatorUtil.isEmail approves. A null
 * value counts as valid because allowNull keeps its default.
 */
package com.prirarix.rcos.sk.base.validator.impl;

import com.prirarix.rcos.sk.base.annotation.Email;
import com.prirarix.rcos.sk.base.util.ClassSets;
import com.prirarix.rcos.sk.base.validator.ValidatorUtil;

import java.lang.annotation.Annotation;
import java.util.Set;

/**
 * Description: 校验字符是否是有效的邮箱
 * 
 *
 */
public class EmailValidator extends AbstractValidator {

    @Override
    protected Class<? extends Annotation> getSupportAnnotationType() {
        return Email.class;
    }

    @Override
    protected boolean doValidate(Annotation annotation, Class<?> dataType, Object value) {
        return ValidatorUtil.isEmail((String) value);
    }

    @Override
    protected Set<Class<?>> getSupportDataTypes() {
        // support returns false for any other declared type, so the factory's composite, which
        // holds no other Email validator, throws for those types.
        return ClassSets.newHashSet(String.class);
    }
}

/*
 * Under the IPv4Mask annotation, accepts String values that ValidatorUtil.isIPv4Mask approves. A
 * null value is valid through the default allowNull.
 */
package com.prirarix.rcos.sk.base.validator.impl;

import com.prirarix.rcos.sk.base.annotation.IPv4Mask;
import com.prirarix.rcos.sk.base.util.ClassSets;
import com.prirarix.rcos.sk.base.validator.ValidatorUtil;

import java.lang.annotation.Annotation;
import java.util.Set;

/**
 * Description: 校验字符是否是IPv4地址掩码，例如255.255.255.255
 * 
 *
 */
public class IPv4MaskValidator extends AbstractValidator {

    @Override
    protected Class<? extends Annotation> getSupportAnnotationType() {
        return IPv4Mask.class;
    }

    @Override
    protected boolean doValidate(Annotation annotation, Class<?> dataType, Object value) {
        return ValidatorUtil.isIPv4Mask((String) value);
    }

    @Override
    protected Set<Class<?>> getSupportDataTypes() {
        // Only String and its subtypes pass the data-type step; an IPv4Mask annotation on any
        // other type finds no supporting validator in the factory's composite.
        return ClassSets.newHashSet(String.class);
    }
}

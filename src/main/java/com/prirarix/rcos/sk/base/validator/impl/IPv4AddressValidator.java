/*
 * Under the IPv4Address annotation, accepts String values that ValidatorUtil.isIPv4Address
 * approves. Null passes because allowNull is not overridden.
 */
package com.prirarix.rcos.sk.base.validator.impl;

import com.prirarix.rcos.sk.base.annotation.IPv4Address;
import com.prirarix.rcos.sk.base.util.ClassSets;
import com.prirarix.rcos.sk.base.validator.ValidatorUtil;

import java.lang.annotation.Annotation;
import java.util.Set;

/**
 * Description: 校验字符是否为IPv4地址
 *
 */
public class IPv4AddressValidator extends AbstractValidator {

    @Override
    protected Class<? extends Annotation> getSupportAnnotationType() {
        return IPv4Address.class;
    }

    @Override
    protected boolean doValidate(Annotation annotation, Class<?> dataType, Object value) {
        // value is cast without a check because support only admits String as the declared data
        // type, and null has already been settled.
        return ValidatorUtil.isIPv4Address((String) value);
    }

    @Override
    protected Set<Class<?>> getSupportDataTypes() {
        return ClassSets.newHashSet(String.class);
    }
}

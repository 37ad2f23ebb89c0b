/*
 * Under the IPv4Subnet annotation, accepts String values that ValidatorUtil.isIPv4Subnet approves.
 * A null value is valid through the default allowNull.
 */
package com.prirarix.rcos.sk.base.validator.impl;

import com.prirarix.rcos.sk.base.annotation.IPv4Subnet;
import com.prirarix.rcos.sk.base.util.ClassSets;
import com.prirarix.rcos.sk.base.validator.ValidatorUtil;

import java.lang.annotation.Annotation;
import java.util.Set;

/**
 * Description: 校验字符是否是IPv4子网，例如192.168.1.0
 * 
 *
 */
public class IPv4SubnetValidator extends AbstractValidator {

    @Override
    protected Class<? extends Annotation> getSupportAnnotationType() {
        return IPv4Subnet.class;
    }

    @Override
    protected boolean doValidate(Annotation annotation, Class<?> dataType, Object value) {
        return ValidatorUtil.isIPv4Subnet((String) value);
    }

    @Override
    protected Set<Class<?>> getSupportDataTypes() {
        // Limiting support to String is what makes the unchecked cast in doValidate hold, since
        // null never reaches that method.
        return ClassSets.newHashSet(String.class);
    }
}

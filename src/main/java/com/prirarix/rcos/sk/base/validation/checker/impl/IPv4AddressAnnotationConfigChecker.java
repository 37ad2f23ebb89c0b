/*
 * Covers IPv4Address with the inherited field data type check, and no extra rule on the
 * annotation's own settings is applied.
 */
package com.prirarix.rcos.sk.base.validation.checker.impl;

import com.prirarix.rcos.sk.base.annotation.IPv4Address;

/**
 * Description: IPv4校验器
 *
 */
public class IPv4AddressAnnotationConfigChecker extends AbstractValidationAnnotationConfigChecker<IPv4Address> {

    @Override
    public Class<IPv4Address> getSupportType() {
        return IPv4Address.class;
    }

}

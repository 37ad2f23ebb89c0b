/*
 * Gives IPv4Subnet the inherited field data type check only, and the annotation's attributes
 * themselves are not examined here.
 */
package com.prirarix.rcos.sk.base.validation.checker.impl;

import com.prirarix.rcos.sk.base.annotation.IPv4Subnet;

/**
 * Description: Ipv4子网号配置检查器
 *
 */
public class IPv4SubnetAnnotationConfigChecker extends AbstractValidationAnnotationConfigChecker<IPv4Subnet> {

    @Override
    public Class<IPv4Subnet> getSupportType() {
        return IPv4Subnet.class;
    }
}

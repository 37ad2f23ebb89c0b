/*
 * Lets IPv4Mask pass through the base class's data type check alone, with no override of
 * doCustomCheck.
 */
package com.prirarix.rcos.sk.base.validation.checker.impl;

import com.prirarix.rcos.sk.base.annotation.IPv4Mask;

/**
 * Description: Ipv4掩码
 *
 */
public class IPv4MaskAnnotationConfigChecker extends AbstractValidationAnnotationConfigChecker<IPv4Mask> {

    @Override
    public Class<IPv4Mask> getSupportType() {
        return IPv4Mask.class;
    }
}

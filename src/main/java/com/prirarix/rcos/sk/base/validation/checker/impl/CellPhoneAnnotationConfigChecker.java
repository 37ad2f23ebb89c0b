/*
 * Pairs CellPhone with the base class's field data type check and adds no further configuration
 * rule of its own.
 */
package com.prirarix.rcos.sk.base.validation.checker.impl;

import com.prirarix.rcos.sk.base.annotation.CellPhone;

/**
 * Description: 手机号 配置检查器
 */
public class CellPhoneAnnotationConfigChecker extends AbstractValidationAnnotationConfigChecker<CellPhone> {

    @Override
    public Class<CellPhone> getSupportType() {
        return CellPhone.class;
    }

}

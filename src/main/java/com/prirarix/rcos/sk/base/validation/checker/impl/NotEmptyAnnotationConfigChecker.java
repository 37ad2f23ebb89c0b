/*
 * Applies only the inherited data type check to NotEmpty fields, and no attribute of the
 * annotation is inspected.
 */
package com.prirarix.rcos.sk.base.validation.checker.impl;

import com.prirarix.rcos.sk.base.annotation.NotEmpty;

/**
 * Description: NotEmpty配置检查器
 *
 */
public class NotEmptyAnnotationConfigChecker extends AbstractValidationAnnotationConfigChecker<NotEmpty> {

    @Override
    public Class<NotEmpty> getSupportType() {
        return NotEmpty.class;
    }

}

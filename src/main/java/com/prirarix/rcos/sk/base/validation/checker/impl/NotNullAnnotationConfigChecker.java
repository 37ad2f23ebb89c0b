/*
 * Attaches NotNull to the shared field data type check, with no additional configuration rule.
 */
package com.prirarix.rcos.sk.base.validation.checker.impl;

import com.prirarix.rcos.sk.base.annotation.NotNull;

/**
 * Description: NotNull配置检查器
 *
 */
public class NotNullAnnotationConfigChecker extends AbstractValidationAnnotationConfigChecker<NotNull> {

    @Override
    public Class<NotNull> getSupportType() {
        return NotNull.class;
    }

}

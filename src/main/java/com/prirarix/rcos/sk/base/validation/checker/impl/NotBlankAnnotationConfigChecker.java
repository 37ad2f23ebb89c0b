/*
 * Maps NotBlank to the base class's data type check and leaves the custom check hook empty.
 */
package com.prirarix.rcos.sk.base.validation.checker.impl;

import com.prirarix.rcos.sk.base.annotation.NotBlank;

/**
 * Description: NotBlank配置检查器
 *
 */
public class NotBlankAnnotationConfigChecker extends AbstractValidationAnnotationConfigChecker<NotBlank> {

    @Override
    public Class<NotBlank> getSupportType() {
        return NotBlank.class;
    }
}

/*
 * Registers Email for the inherited data type check only, and doCustomCheck keeps its empty
 * default, so nothing else is checked.
 */
package com.prirarix.rcos.sk.base.validation.checker.impl;

import com.prirarix.rcos.sk.base.annotation.Email;

/**
 * Description: Email配置检查器
 *
 */
public class EmailAnnotationConfigChecker extends AbstractValidationAnnotationConfigChecker<Email> {

    @Override
    public Class<Email> getSupportType() {
        return Email.class;
    }
}

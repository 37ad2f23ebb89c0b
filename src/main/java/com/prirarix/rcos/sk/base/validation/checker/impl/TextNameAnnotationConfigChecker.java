/*
 * Registers TextName for the inherited field type check only, leaving doCustomCheck as the empty
 * default.
 */
package com.prirarix.rcos.sk.base.validation.checker.impl;

import com.prirarix.rcos.sk.base.annotation.TextName;

/**
 * Description: TextName配置检查器
 *
 */
public class TextNameAnnotationConfigChecker extends AbstractValidationAnnotationConfigChecker<TextName> {

    @Override
    public Class<TextName> getSupportType() {
        return TextName.class;
    }
}

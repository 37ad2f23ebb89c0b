/*
 * Subjects TextShort fields to the base class's data type check alone, without extra configuration
 * checks.
 */
package com.prirarix.rcos.sk.base.validation.checker.impl;

import com.prirarix.rcos.sk.base.annotation.TextShort;

/**
 * Description: 文本短的配置检查器
 *
 */
public class TextShortAnnotationConfigChecker extends AbstractValidationAnnotationConfigChecker<TextShort> {

    @Override
    public Class<TextShort> getSupportType() {
        return TextShort.class;
    }

}

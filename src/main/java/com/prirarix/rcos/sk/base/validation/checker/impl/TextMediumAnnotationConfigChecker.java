/*
 * Ties TextMedium to the base class's data type check, and no rule on the annotation's values is
 * added beyond that.
 */
package com.prirarix.rcos.sk.base.validation.checker.impl;

import com.prirarix.rcos.sk.base.annotation.TextMedium;

/**
 * Description: TextMedium配置检查器
 *
 */
public class TextMediumAnnotationConfigChecker extends AbstractValidationAnnotationConfigChecker<TextMedium> {

    @Override
    public Class<TextMedium> getSupportType() {
        return TextMedium.class;
    }

}

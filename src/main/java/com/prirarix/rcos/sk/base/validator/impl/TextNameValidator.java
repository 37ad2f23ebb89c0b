/*
 * Validates String values marked with the TextName annotation by passing them to
 * ValidatorUtil.isTextName; the three overrides tell the AbstractValidator base which data types
 * and annotation apply and how a value is judged.
 */
package com.prirarix.rcos.sk.base.validator.impl;

import com.prirarix.rcos.sk.base.annotation.TextName;
import com.prirarix.rcos.sk.base.util.ClassSets;
import com.prirarix.rcos.sk.base.validator.ValidatorUtil;

import java.lang.annotation.Annotation;
import java.util.Set;

/**
 * 字符串文本名称校验器
 */
public class TextNameValidator extends AbstractValidator {

    @Override
    protected Set<Class<?>> getSupportDataTypes() {
        return ClassSets.newHashSet(String.class);
    }

    @Override
    protected Class<? extends Annotation> getSupportAnnotationType() {
        return TextName.class;
    }

    @Override
    protected boolean doValidate(Annotation typeAnnotation, Class<?> dataType, Object data) {
        // The cast assumes data is a String, the only type getSupportDataTypes offers.
        return ValidatorUtil.isTextName((String) data);
    }
}

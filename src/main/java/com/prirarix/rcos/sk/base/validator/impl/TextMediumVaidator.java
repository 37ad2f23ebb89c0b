/*
 * Under TextMedium, checks that a String's length falls between the fixed bounds 0 and 128. Null
 * passes through the default allowNull.
 */
package com.prirarix.rcos.sk.base.validator.impl;

import com.prirarix.rcos.sk.base.annotation.TextMedium;
import com.prirarix.rcos.sk.base.util.ClassSets;
import com.prirarix.rcos.sk.base.validator.ValidatorUtil;

import java.lang.annotation.Annotation;
import java.util.Set;

/**
 * Description: 校验中型文本
 * 
 *
 */
public class TextMediumVaidator extends AbstractValidator {
    
    @Override
    protected Set<Class<?>> getSupportDataTypes() {
        return ClassSets.newHashSet(String.class);
    }

    @Override
    protected Class<? extends Annotation> getSupportAnnotationType() {
        return TextMedium.class;
    }

    @Override
    protected boolean doValidate(Annotation annotation, Class<?> dataType, Object value) {
        // The bounds are constants here and the annotation is never read, so the limit is the same
        // on every field; a 200-character string is out of range.
        return ValidatorUtil.isNumberInRangeForInteger(0L, 128L, ((String) value).length());
    }
}

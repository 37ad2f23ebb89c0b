/*
 * Accepts String values marked with TextShort when their length falls within the 0 to 32 range
 * checked by ValidatorUtil.
 */
package com.prirarix.rcos.sk.base.validator.impl;

import com.prirarix.rcos.sk.base.annotation.TextShort;
import com.prirarix.rcos.sk.base.util.ClassSets;
import com.prirarix.rcos.sk.base.validator.ValidatorUtil;

import java.lang.annotation.Annotation;
import java.util.Set;

/**
 * 短文本校验器，接受长度不超过32的文本
 */
public class TextShortValidator extends AbstractValidator{

    @Override
    protected Set<Class<?>> getSupportDataTypes() {
        return ClassSets.newHashSet(String.class);
    }

    @Override
    protected Class<? extends Annotation> getSupportAnnotationType() {
        return TextShort.class;
    }

    @Override
    protected boolean doValidate(Annotation typeAnnotation, Class<?> dataType, Object data) {
        String text = (String) data;
        // Only the length is judged, not the content: a 10-character text passes, while a
        // 40-character one is rejected.
        return ValidatorUtil.isNumberInRangeForInteger(0L, 32L, text.length());
    }
}

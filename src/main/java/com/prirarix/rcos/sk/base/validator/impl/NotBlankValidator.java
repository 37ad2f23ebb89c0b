/*
 * Under NotBlank, rejects null and any String that has no non-whitespace character, using Spring's
 * StringUtils.hasText.
 */
package com.prirarix.rcos.sk.base.validator.impl;

import com.prirarix.rcos.sk.base.annotation.NotBlank;
import com.prirarix.rcos.sk.base.util.ClassSets;

import java.lang.annotation.Annotation;
import java.util.Set;

import org.springframework.util.StringUtils;

/**
 * Description: 校验字符串是否有效，有效是指不会null，并且去掉首尾空白字符后不会空字符串
 * 
 *
 */
public class NotBlankValidator extends AbstractValidator {

    @Override
    protected Class<? extends Annotation> getSupportAnnotationType() {
        return NotBlank.class;
    }

    @Override
    protected boolean doValidate(Annotation annotation, Class<?> dataType, Object value) {
        // hasText is false for "" and for "  ", and true for " a ". Null never arrives here
        // because allowNull returns false.
        return StringUtils.hasText((String)value);
    }

    @Override
    protected Set<Class<?>> getSupportDataTypes() {
        return ClassSets.newHashSet(String.class);
    }

    @Override
    protected boolean allowNull() {
        return false;
    }
}

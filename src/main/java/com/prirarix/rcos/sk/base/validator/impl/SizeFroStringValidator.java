/*
 * Checks a String's length against the Size annotation's min and max. A null string passes through
 * the default allowNull, so requiring a value is left to NotNull or NotBlank.
 */
package com.prirarix.rcos.sk.base.validator.impl;

import com.prirarix.rcos.sk.base.annotation.Size;
import com.prirarix.rcos.sk.base.util.ClassSets;
import com.prirarix.rcos.sk.base.validator.ValidatorUtil;

import java.lang.annotation.Annotation;
import java.util.Set;

/**
 * Description: 校验字符串长度
 * 
 *
 */
public class SizeFroStringValidator extends AbstractValidator {
    
    @Override
    protected Set<Class<?>> getSupportDataTypes() {
        return ClassSets.newHashSet(String.class);
    }

    @Override
    protected Class<? extends Annotation> getSupportAnnotationType() {
        return Size.class;
    }

    @Override
    protected boolean doValidate(Annotation annotation, Class<?> dataType, Object value) {
        Size size = (Size)annotation;
        // length() counts UTF-16 code units, so a character outside the Basic Multilingual Plane,
        // such as many emoji, adds 2 to len.
        int len = ((String) value).length();
        return ValidatorUtil.isNumberInRangeForInteger(size.min(), size.max(), len);
    }
}

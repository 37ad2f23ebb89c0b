/*
 * Checks a Map's entry count against the Size annotation's min and max. Map subtypes qualify, and
 * a null map passes through the default allowNull.
 */
package com.prirarix.rcos.sk.base.validator.impl;

import com.prirarix.rcos.sk.base.annotation.Size;
import com.prirarix.rcos.sk.base.util.ClassSets;
import com.prirarix.rcos.sk.base.validator.ValidatorUtil;

import java.lang.annotation.Annotation;
import java.util.Map;
import java.util.Set;

/**
 * Description: 校验Map长度
 * 
 *
 */
public class SizeFroMapValidator extends AbstractValidator {
    
    @Override
    protected Set<Class<?>> getSupportDataTypes() {
        return ClassSets.newHashSet(Map.class);
    }

    @Override
    protected Class<? extends Annotation> getSupportAnnotationType() {
        return Size.class;
    }

    @Override
    protected boolean doValidate(Annotation annotation, Class<?> dataType, Object value) {
        Size size = (Size)annotation;
        // size() counts key-value entries, so a map with two keys is measured as 2 whatever its
        // values hold.
        int len = ((Map<?, ?>) value).size();
        return ValidatorUtil.isNumberInRangeForInteger(size.min(), size.max(), len);
    }
}

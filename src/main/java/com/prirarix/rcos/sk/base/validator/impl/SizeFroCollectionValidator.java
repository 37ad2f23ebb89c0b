/*
 * Checks a Collection's element count against the Size annotation's min and max. Any Collection
 * subtype qualifies, and a null collection counts as valid through the default allowNull.
 */
package com.prirarix.rcos.sk.base.validator.impl;

import com.prirarix.rcos.sk.base.annotation.Size;
import com.prirarix.rcos.sk.base.util.ClassSets;
import com.prirarix.rcos.sk.base.validator.ValidatorUtil;

import java.lang.annotation.Annotation;
import java.util.Collection;
import java.util.Set;

/**
 * Description: 校验集合长度
 * 
 *
 */
public class SizeFroCollectionValidator extends AbstractValidator {
    
    @Override
    protected Set<Class<?>> getSupportDataTypes() {
        return ClassSets.newHashSet(Collection.class);
    }

    @Override
    protected Class<? extends Annotation> getSupportAnnotationType() {
        return Size.class;
    }

    @Override
    protected boolean doValidate(Annotation annotation, Class<?> dataType, Object value) {
        Size size = (Size)annotation;
        // For a list of three elements under Size(min = 1, max = 5), the util is called with 1, 5
        // and 3.
        int len = ((Collection<?>) value).size();
        return ValidatorUtil.isNumberInRangeForInteger(size.min(), size.max(), len);
    }
}

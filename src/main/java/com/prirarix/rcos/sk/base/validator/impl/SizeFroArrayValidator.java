/*
 * Checks an array's length against the Size annotation's min and max. Like the NotEmpty array
 * validator, it restricts types only through doSupport.
 */
package com.prirarix.rcos.sk.base.validator.impl;

import com.prirarix.rcos.sk.base.annotation.Size;
import com.prirarix.rcos.sk.base.validator.ValidatorUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;

/**
 * Description: 校验数组长度
 * 
 *
 */
public class SizeFroArrayValidator extends AbstractValidator {

    @Override
    protected boolean doSupport(Class<? extends Annotation> annotationType, Class<?> dataType) {
        return dataType.isArray();
    }

    @Override
    protected Class<? extends Annotation> getSupportAnnotationType() {
        return Size.class;
    }

    @Override
    protected boolean doValidate(Annotation annotation, Class<?> dataType, Object value) {
        Size size = (Size)annotation;
        // Array.getLength reads primitive arrays as well as object arrays, so int[] and String[]
        // are both measured here. A null array never arrives, because the base class lets it pass
        // before doValidate.
        int len = Array.getLength(value);
        return ValidatorUtil.isNumberInRangeForInteger(size.min(), size.max(), len);
    }

}

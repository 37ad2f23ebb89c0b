/*
 * Checks that a byte, short, int or long, primitive or boxed, lies between the Range bounds. The
 * bounds come from the annotation's min and max strings, with "undefined" meaning no limit on that
 * side. The value is widened to long before ValidatorUtil.isNumberInRangeForInteger compares it.
 * Null passes through the default allowNull.
 */
package com.prirarix.rcos.sk.base.validator.impl;

import com.google.common.collect.Sets;
import com.prirarix.rcos.sk.base.annotation.Range;
import com.prirarix.rcos.sk.base.validator.ValidatorUtil;

import java.lang.annotation.Annotation;
import java.util.Set;

/**
 * Description: 校验数字类型是否在范围以内，包含最小值和最大值，即[min, max]区间
 *
 */
public class RangeForIntegerValidator extends AbstractValidator {

    @Override
    protected Class<? extends Annotation> getSupportAnnotationType() {
        return Range.class;
    }

    @Override
    protected Set<Class<?>> getSupportDataTypes() {
        Set<Class<?>> dataTypes = Sets.newHashSet();
        dataTypes.add(byte.class);
        dataTypes.add(short.class);
        dataTypes.add(int.class);
        dataTypes.add(long.class);

        dataTypes.add(Byte.class);
        dataTypes.add(Short.class);
        dataTypes.add(Integer.class);
        dataTypes.add(Long.class);
        return dataTypes;
    }

    @Override
    protected boolean doValidate(Annotation annotation, Class<?> dataType, Object value) {
        return checkRange((Range)annotation, value);
    }
    
    private boolean checkRange(Range range, Object value) {
        // value.toString() on a boxed integer gives plain decimal digits, which Long.parseLong
        // reads back. For Range(min = "1", max = "undefined") and value 0, the call compares 0
        // with 1 and Long.MAX_VALUE, so 0 lies below the lower bound.
        return ValidatorUtil.isNumberInRangeForInteger(parseMin(range), parseMax(range), Long.parseLong(value.toString()));
    }
    
    private long parseMax(Range range) {
        String max = range.max();
        if ("undefined".equals(max)) {
            return  Long.MAX_VALUE;
        }
        // A bound that is neither "undefined" nor a decimal long makes parseLong throw
        // NumberFormatException when a value is validated.
        return Long.parseLong(max);
    }
    
    private long parseMin(Range range) {
        String min = range.min();
        if ("undefined".equals(min)) {
            return Long.MIN_VALUE;
        }
        return Long.parseLong(min);
    }
}

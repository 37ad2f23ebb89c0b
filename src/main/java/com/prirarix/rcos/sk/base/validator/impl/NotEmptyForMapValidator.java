/*
 * Handles NotEmpty for Map types and their subtypes. Null fails in the base class, and non-null
 * maps are judged by ValidatorUtil.isNotEmptyForMap.
 */
package com.prirarix.rcos.sk.base.validator.impl;

import com.prirarix.rcos.sk.base.annotation.NotEmpty;
import com.prirarix.rcos.sk.base.util.ClassSets;
import com.prirarix.rcos.sk.base.validator.ValidatorUtil;

import java.lang.annotation.Annotation;
import java.util.Map;
import java.util.Set;

/**
 * Description: 校验Map是否为非空
 * 
 *
 */
public class NotEmptyForMapValidator extends AbstractValidator {

    @Override
    protected Class<? extends Annotation> getSupportAnnotationType() {
        return NotEmpty.class;
    }

    @Override
    protected boolean doValidate(Annotation annotation, Class<?> dataType, Object value) {
        // Its Map data type keeps this validator apart from the array and collection ones for
        // NotEmpty. A class that is both a Map and a Collection would go to the collection
        // validator, which the factory registers earlier.
        return ValidatorUtil.isNotEmptyForMap((Map<?, ?>)value);
    }

    @Override
    protected Set<Class<?>> getSupportDataTypes() {
        return ClassSets.newHashSet(Map.class);
    }
    
    @Override
    protected boolean allowNull() {
        return false;
    }
}

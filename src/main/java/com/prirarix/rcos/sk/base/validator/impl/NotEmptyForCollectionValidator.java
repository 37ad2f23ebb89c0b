/*
 * Handles NotEmpty for Collection types and their subtypes such as List or Set. A null collection
 * fails, and a non-null one is judged by ValidatorUtil.isNotEmptyForCollection.
 */
package com.prirarix.rcos.sk.base.validator.impl;

import com.prirarix.rcos.sk.base.annotation.NotEmpty;
import com.prirarix.rcos.sk.base.util.ClassSets;
import com.prirarix.rcos.sk.base.validator.ValidatorUtil;

import java.lang.annotation.Annotation;
import java.util.Collection;
import java.util.Set;

/**
 * Description: 校验集合是否为非空
 * 
 *
 */
public class NotEmptyForCollectionValidator extends AbstractValidator {

    @Override
    protected Class<? extends Annotation> getSupportAnnotationType() {
        return NotEmpty.class;
    }

    @Override
    protected boolean doValidate(Annotation annotation, Class<?> dataType, Object value) {
        return ValidatorUtil.isNotEmptyForCollection((Collection<?>) value);
    }

    @Override
    protected Set<Class<?>> getSupportDataTypes() {
        // Map is not a Collection, so maps under NotEmpty are handled by NotEmptyForMapValidator
        // instead.
        return ClassSets.newHashSet(Collection.class);
    }
    
    @Override
    protected boolean allowNull() {
        return false;
    }
}

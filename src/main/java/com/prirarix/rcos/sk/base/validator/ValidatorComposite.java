/*
 * Holds an ordered list of validators and routes each support or validate call to them, so callers
 * deal with a single Validator. support reports whether any member accepts an annotation type and
 * data type. validate hands the call to the first member that accepts them and throws when none
 * does. Members are only ever added.
 */
package com.prirarix.rcos.sk.base.validator;

import java.lang.annotation.Annotation;
import java.util.LinkedList;
import java.util.List;

import org.springframework.lang.Nullable;
import org.springframework.util.Assert;

/**
 * 校验器组合实现，采用组合模式实现
 *
 */
public class ValidatorComposite implements Validator {
    
    /**
     * Kept in insertion order, so when two members accept the same annotation type and data type,
     * the one added first decides.
     */
    private final List<Validator> validatorList = new LinkedList<>();

    /**
     * 添加校验器
     *
     * @param validator 校验器
     */
    public void addValidator(Validator validator) {
        Assert.notNull(validator, "validator is not null");
        validatorList.add(validator);
    }

    @Override
    public boolean validate(Annotation annotation, Class<?> dataType, @Nullable Object value) {
        Assert.notNull(annotation, "annotation is not null");
        Assert.notNull(dataType, "annotationType is not null");

        // Without a match the loop falls through to the exception below rather than returning
        // false, so an unsupported pair is treated as a setup error, not as a failed check.
        for (Validator validator : validatorList) {
            if (validator.support(annotation.annotationType(), dataType)) {
                return validator.validate(annotation, dataType, value);
            }
        }

        throw new IllegalStateException(
                "校验注解[" + annotation.annotationType() + "]未找到匹配的校验器实现或者校验注解[" + annotation.annotationType() + "]不支持数据类型["
                        + dataType + "]");
    }

    @Override
    public boolean support(Class<? extends Annotation> annotationType, Class<?> dataType) {
        Assert.notNull(annotationType, "annotationType is not null");
        Assert.notNull(dataType, "annotationType is not null");
        
        for (Validator validator : validatorList) {
            if (validator.support(annotationType, dataType)) {
                return true;
            }
        }
        return false;
    }
}

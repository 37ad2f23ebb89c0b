/*
 * Base class for the per-annotation checkers. The final checkAnnotationConfig validates its
 * arguments, then asks the Validator whether the field's declared type supports the annotation.
 * Only if that passes does it call the doCustomCheck hook, which subclasses override for extra
 * rules such as bounds.
 */
package com.prirarix.rcos.sk.base.validation.checker.impl;

import com.prirarix.rcos.sk.base.tranverse.TraverseEntry;
import com.prirarix.rcos.sk.base.validation.checker.ValidationAnnotationConfigChecker;
import com.prirarix.rcos.sk.base.validator.Validator;
import com.prirarix.rcos.sk.base.validator.ValidatorFactory;

import java.lang.annotation.Annotation;

import org.springframework.util.Assert;

/**
 * Description: 提供检查注解标注的字段的数据类型功能
 *
 */
public abstract class AbstractValidationAnnotationConfigChecker<T extends Annotation>
        implements ValidationAnnotationConfigChecker<T> {

    private final Validator validator = ValidatorFactory.create();

    @Override
    public final void checkAnnotationConfig(T annotation, TraverseEntry fieldEntry) {
        Assert.notNull(annotation, "annotation is not null");
        // Rejects an annotation of another type with IllegalArgumentException before any type
        // lookup is done.
        Assert.isInstanceOf(this.getSupportType(), annotation);

        Assert.notNull(fieldEntry, "fieldEntry is not null");

        // 检查字段的数据类型和注解是否匹配
        checkFieldDataType(annotation, fieldEntry);

        // 自定义检查
        doCustomCheck(annotation, fieldEntry);

    }

    private void checkFieldDataType(T annotation, TraverseEntry fieldEntry) {
        Class<?> dataType = fieldEntry.getType();

        Class<? extends Annotation> annotationType = annotation.annotationType();

        // Support is decided by the Validator from the annotation class and the field's declared
        // class, and a false result throws IllegalStateException naming the field path.
        boolean support = validator.support(annotationType, dataType);

        Assert.state(support,
                "请求参数中的字段[" + fieldEntry.toEntryNameChain() + "]" + "的数据类型为[" + dataType + "]不支持注解["
                        + annotationType + "]");
    }

    /**
     * 由子类覆盖实现特定注解的配置检查
     * 
     * @param t 当前的注解
     * @param fieldEntry 标注有当前注解的字段
     */
    protected void doCustomCheck(T t, TraverseEntry fieldEntry) {
        // 默认的空方法
    }

}

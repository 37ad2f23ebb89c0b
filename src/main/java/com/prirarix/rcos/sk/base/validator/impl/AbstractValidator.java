/*
 * Gives every validator a fixed shape. support first filters by annotation type, then by declared
 * data type, then by an optional hook. validate settles null values itself and hands only non-null
 * values to the subclass. Subclasses name one annotation, optionally a set of data types, whether
 * null is valid, and the actual check; support and validate are final, so this order holds for all
 * of them.
 */
package com.prirarix.rcos.sk.base.validator.impl;

import com.google.common.collect.Sets;
import com.prirarix.rcos.sk.base.annotation.ValidationAnnotation;
import com.prirarix.rcos.sk.base.lazy.NoExceptionLazyLoader;
import com.prirarix.rcos.sk.base.lazy.supplier.NoExceptionSupplier;
import com.prirarix.rcos.sk.base.validator.Validator;

import java.lang.annotation.Annotation;
import java.util.Set;

import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.lang.Nullable;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;

/**
 * Description: 校验器抽象实现，定义公共代码
 *
 */
public abstract class AbstractValidator implements Validator {
    
    /**
     * Wraps getSupportDataTypes in a supplier handed to the loader; isDataTypeSupport obtains the
     * set only through load().
     */
    private final NoExceptionLazyLoader<Set<Class<?>>> supportDataTypesLazy = new NoExceptionLazyLoader<>(new NoExceptionSupplier<Set<Class<?>>>() {
        
        @Override
        public Set<Class<?>> get() {
            return getSupportDataTypes();
        }
    });

    @Override
    public final boolean support(Class<? extends Annotation> annotationType, Class<?> dataType) {
        Assert.notNull(annotationType, "annotationType is not null");
        Assert.notNull(dataType, "dataType is not null");
        // An annotation type that does not carry @ValidationAnnotation directly makes Assert throw
        // IllegalArgumentException instead of returning false.
        Assert.isTrue(AnnotationUtils.isAnnotationDeclaredLocally(ValidationAnnotation.class, annotationType),
                "annotationType必须实现@ValidatorAnnotation注解");

        if (!isAnnotationSupport(annotationType)) {
            return false;
        }
        
        if(!isDataTypeSupport(dataType)) {
            return false;
        }
        
        return doSupport(annotationType, dataType);
    }
    
    private boolean isAnnotationSupport(Class<? extends Annotation> annotationType) {
        // Uses exact class equality, so each validator serves exactly one annotation type.
        if (annotationType.equals(getSupportAnnotationType())) {
            return true;
        }
        return false;
    }
    
    private boolean isDataTypeSupport(Class<?> dataType) {
        Set<Class<?>> dataTypes = supportDataTypesLazy.load();
        // A null or empty set means no type restriction, which is what the default
        // getSupportDataTypes yields. Validators such as the array ones then rely on doSupport to
        // narrow the type.
        if (CollectionUtils.isEmpty(dataTypes)) {
            return true;
        }
        for (Class<?> dataTypeOne : dataTypes) {
            // Subtypes pass, so a dataType of ArrayList matches Collection. For primitives only
            // the identical class matches: int.class matches int but not Integer or Object.
            if (dataTypeOne.isAssignableFrom(dataType)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean validate(Annotation annotation, Class<?> dataType, @Nullable Object value) {
        Assert.notNull(annotation, "annotation is not null");
        Assert.notNull(dataType, "annotationType is not null");
        Assert.isTrue(AnnotationUtils.isAnnotationDeclaredLocally(ValidationAnnotation.class,
                        annotation.annotationType()), "annotationType必须实现@ValidatorAnnotation注解");
        
        // Null never reaches doValidate, because the result here is just allowNull(). A validator
        // that keeps the default therefore treats null as valid, and doValidate implementations
        // can cast and use value directly.
        if (value == null) {
            if (!allowNull()) {
                return false;
            } else {
                return true;
            }
        }

        return doValidate(annotation, dataType, value);
    }

    /**
     * 获取支持的数据类型
     *
     * @return 数据类型集合
     */
    protected Set<Class<?>> getSupportDataTypes() {
        return Sets.newHashSet();
    }

    /**
     * 是否允许null
     * 
     * @return true:允许；false:不允许
     */
    protected boolean allowNull() {
        return true;
    }

    /**
     * 获取支持的注解类型
     *
     * @return 注解类型
     */
    protected abstract Class<? extends Annotation> getSupportAnnotationType();

    /**
     * 执行数据问题是否支持
     * 
     * @param annotationType 校验的注解类型
     * @param dataType 数据类型，与实际的数据值不同，仅对校验值的类型进行验证
     * @return true:支持；false:不支持 
     */
    protected boolean doSupport(Class<? extends Annotation> annotationType, Class<?> dataType) {
        return true;
    }
    
    /**
     * 校验是否合法
     *
     * @param annotation 注解实例
     * @param dataType 数据类型
     * @param value 数据值
     * @return true:合法；false:不合法
     */
    protected abstract boolean doValidate(Annotation annotation, Class<?> dataType, @Nullable Object value);

}

/*
 * Checked exception describing one failed annotation-driven check. It holds the field path, the
 * validating annotation and the rejected value, and getMessage joins them into one line. The
 * constructor only accepts annotations whose type is directly annotated with ValidationAnnotation.
 * The typed getAnnotation overload checks the requested type before casting.
 */
package com.prirarix.rcos.sk.base.exception;

import com.prirarix.rcos.sk.base.annotation.ValidationAnnotation;

import java.lang.annotation.Annotation;

import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.lang.Nullable;
import org.springframework.util.Assert;

/**
 * 
 * Description: 注解校验异常<br>
 */
public class AnnotationValidationException extends Exception {

    private static final long serialVersionUID = -2284782573727976082L;

    private final String fieldPath;

    private final Annotation sourceAnnotation;
    
    /**
     * May be null, in which case getMessage prints "null".
     */
    @Nullable
    private final Object sourceValue;
    
    /**
     * 构造函数
     * @param fieldPath    字段路径 不为空
     * @param sourceAnnotation    来源注解 不为空
     * @param sourceValue 校验值，允许为空
     */
    public AnnotationValidationException(String fieldPath, Annotation sourceAnnotation,  
           @Nullable Object sourceValue) {

        Assert.hasText(fieldPath, "fieldPath is not empty");
        Assert.notNull(sourceAnnotation, "sourceAnnotation is not null");
        // isAnnotationDeclaredLocally requires ValidationAnnotation to sit directly on the
        // annotation's type, otherwise the constructor throws IllegalArgumentException.
        Assert.isTrue(AnnotationUtils.isAnnotationDeclaredLocally(ValidationAnnotation.class,
                sourceAnnotation.annotationType()), "sourceAnnotation必须声明@ValidationAnnotation注解");

        this.fieldPath = fieldPath;
        this.sourceAnnotation = sourceAnnotation;
        this.sourceValue = sourceValue;
    }

    /**
     * 重写getMessage方法，增加展示的信息
     */
    @Override
    public String getMessage() {

        // Example: path "user.name", annotation type com.x.Y and a null value give
        // "[user.name]校验失败, 注解名：[interface com.x.Y]，当前值[null]", because Class.toString prefixes
        // interface types with "interface".
        return "[" + fieldPath + "]校验失败, 注解名：[" + sourceAnnotation.annotationType() + "]，当前值[" + sourceValue + "]";
    }

    /**
     * 
     * Description:  获取字段
     * @return field 字段
     */
    public String getFieldPath() {
        return fieldPath;
    }

    /**
     * 
     * Description: 获取来源注解<br>
     * @return 来源注解
     */
    public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
        
        Assert.notNull(annotationClass, "annotationClass is not null");
        // Throws IllegalArgumentException when the stored annotation is not of the requested type,
        // so the unchecked cast below cannot fail.
        Assert.isInstanceOf(annotationClass, sourceAnnotation);
        
        return (T)sourceAnnotation;
        
    }

    /**
     * 
     * Description: 获取注解
     * @return sourceAnnotation 来源注解
     */
    public Annotation getAnnotation() {

        return sourceAnnotation;
    }

    /**
     * 
     * Description: 获取来源值
     * @return sourceVlue 来源值
     */
    public Object getSourceValue() {

        return sourceValue;
    }

    /**
     * 
     * Description: 获取注解类型<br>
     * @return 注解类型
     */
    public Class<? extends Annotation> getAnnotationType() {

        return sourceAnnotation.annotationType();
    }

}

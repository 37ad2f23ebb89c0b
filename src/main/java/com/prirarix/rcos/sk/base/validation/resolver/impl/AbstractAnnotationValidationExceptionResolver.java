/*
 * Turns an annotation validation exception into a business exception that carries a message key
 * and arguments. A subclass supplies the custom key from its annotation and may override how the
 * arguments are built. When the custom key is blank, a default key is built from the annotation's
 * simple class name.
 */
package com.prirarix.rcos.sk.base.validation.resolver.impl;

import com.prirarix.rcos.sk.base.exception.AnnotationValidationException;
import com.prirarix.rcos.sk.base.exception.BusinessException;
import com.prirarix.rcos.sk.base.validation.resolver.AnnotationValidationExceptionResolver;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.Assert;

/**
 * <p>
 * Title: 注解校验异常解析器模板类
 * </p>
 * <p>
 * Description: 统一处理默认msgKey和自定义msgKey两种情况
 * </p>
 *
 */
public abstract class AbstractAnnotationValidationExceptionResolver implements AnnotationValidationExceptionResolver {

    /**
     * Shared with subclasses, which build their own default keys from this prefix.
     */
    protected static final String DEFAULT_MSG_KEY_PREFIX = "sk_validation_";

    @Override
    public BusinessException resolveValidationException(AnnotationValidationException ex) {
        Assert.notNull(ex, "ex is not null");

        String msgKey = doResolveCustomMsgKey(ex);

        // Blank covers null, empty and whitespace-only keys, and all of them fall back to the
        // default key.
        if(StringUtils.isBlank(msgKey)) {
            return resolveDefault(ex);
        } else {
            return resolveCustom(ex, msgKey);
        }
    }

    private BusinessException resolveCustom(AnnotationValidationException ex, String msgKey) {
        String[] args = doResolveArgs(ex);
        return new BusinessException(msgKey, args);
    }

    private BusinessException resolveDefault(AnnotationValidationException ex) {
        // For example, a NotNull annotation gives the key sk_validation_NotNull, with the field
        // path as the only argument.
        String msgKey = DEFAULT_MSG_KEY_PREFIX + ex.getAnnotation().annotationType().getSimpleName();
        String[] args = doResolveArgs(ex);
        return new BusinessException(msgKey, args);
    }

    /**
     * <p>
     * 解析用于国际化消息参数填充的占位参数列表
     * </p>
     * @param ex 异常
     * @return 占位参数列表
     */
    protected String[] doResolveArgs(AnnotationValidationException ex) {
        return new String[] { ex.getFieldPath() };
    };

    /**
     * <p>
     * 解析注解包含的国际化消息标识，返回空白则使用默认方式处理, 即标识为sk_validation_加注解类名，如：@Range对应sk_validation_Range
     * </p>
     * @param ex 异常
     * @return 国际化消息标识
     */
    protected abstract String doResolveCustomMsgKey(AnnotationValidationException ex);
}

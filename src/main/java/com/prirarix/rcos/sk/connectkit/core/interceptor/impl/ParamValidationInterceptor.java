/*
 * Checks each argument of a call against the validation annotations on its method parameter before
 * the call proceeds, on both the reference and service sides. Annotations whose type is not itself
 * annotated with ValidationAnnotation are skipped, and the rest go to the shared Validator. Simple
 * POJO parameters are also validated as beans, and a null POJO is rejected unless the parameter
 * carries Spring's Nullable. An AnnotationValidationException is converted into a
 * BusinessException carrying the parameter-exception category code. The order is -8000, and
 * processWhenRetrying returns false.
 */
package com.prirarix.rcos.sk.connectkit.core.interceptor.impl;

import com.prirarix.rcos.sk.base.annotation.NotNull;
import com.prirarix.rcos.sk.base.annotation.ValidationAnnotation;
import com.prirarix.rcos.sk.base.exception.AnnotationValidationException;
import com.prirarix.rcos.sk.base.exception.BusinessException;
import com.prirarix.rcos.sk.base.validation.BeanValidationUtil;
import com.prirarix.rcos.sk.base.validation.resolver.AnnotationValidationExceptionResolver;
import com.prirarix.rcos.sk.base.validation.resolver.DefaultAnnoationValidationExceptionResolverCompositeFactory;
import com.prirarix.rcos.sk.base.validator.Validator;
import com.prirarix.rcos.sk.base.validator.ValidatorFactory;
import com.prirarix.rcos.sk.connectkit.api.exception.ConnectkitExceptionCategory;
import com.prirarix.rcos.sk.connectkit.api.interceptor.ConnectorInterceptor;
import com.prirarix.rcos.sk.connectkit.api.interceptor.ConnectorInterceptorRole;
import com.prirarix.rcos.sk.connectkit.api.invocation.Invocation;
import com.prirarix.rcos.sk.connectkit.api.invocation.Result;
import com.prirarix.rcos.sk.connectkit.core.util.TypeUtil;

import java.lang.annotation.Annotation;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.lang.Nullable;
import org.springframework.util.Assert;

/**
 * Description: 方法参数校验拦截器
 */
public class ParamValidationInterceptor implements ConnectorInterceptor {

    private static final int SORTED = -8000;

    /**
     * The validator and resolver are built once per interceptor instance and shared by every call
     * through it.
     */
    private final Validator validator = ValidatorFactory.create();

    private final AnnotationValidationExceptionResolver resolver =
            DefaultAnnoationValidationExceptionResolverCompositeFactory.createComposite();

    @Override
    public void preProcess(Invocation invocation) throws Throwable {
        Assert.notNull(invocation, "invocation cannot be null");
        Assert.notNull(invocation.getMethod(), "method cannot be null");

        Object[] paramArr = invocation.getArgumentArr();
        // A call whose argument array is null or empty skips validation entirely.
        if (ArrayUtils.isEmpty(paramArr)) {
            return;
        }

        Annotation[][] annotations = invocation.getMethod().getParameterAnnotations();
        Class<?>[] paramTypes = invocation.getMethod().getParameterTypes();
        try {
            // The loop is bounded by the method's parameter annotations, so the argument array and
            // parameter types must have at least that many entries. getArgName supplies the name
            // used in error messages.
            for (int index = 0; index < annotations.length; index++) {
                validParameter(annotations[index], paramTypes[index], invocation.getArgName(index), paramArr[index]);
            }
        } catch (AnnotationValidationException ex) {
            // Only AnnotationValidationException is converted here; other exception types
            // propagate unchanged.
            throw convertValidationException(ex);
        }
    }

    private BusinessException convertValidationException(AnnotationValidationException ex) {
        // The resolved BusinessException is used only to obtain message text and is never thrown.
        // Its localized message is tried first, falling back to its key, and that text is passed
        // to the new exception together with the PARAMETER_EXCEPTION code and the original
        // exception.
        BusinessException businessException = resolver.resolveValidationException(ex);
        String exceptionCode = String.valueOf(ConnectkitExceptionCategory.PARAMETER_EXCEPTION.getCode());
        String key;
        try {
            key = businessException.getI18nMessage();
        } catch (Throwable tx) {
            key = businessException.getKey();
        }

        return new BusinessException(exceptionCode, ex, key);
    }

    @Override
    public void postProcess(Invocation invocation, Result result) {
        // 什么都不处理
    }

    @Override
    public void failureProcess(Invocation invocation, Throwable throwable) {
        // 什么都不处理
    }

    @Override
    public int getOrder() {
        return SORTED;
    }

    @Override
    public ConnectorInterceptorRole[] getInterceptorRole() {
        return new ConnectorInterceptorRole[] {ConnectorInterceptorRole.REFERENCE, ConnectorInterceptorRole.SERVICE};
    }

    private void validParameter(Annotation[] annotations, Class<?> paramType, String paramName, Object paramVal)
            throws AnnotationValidationException {
        for (Annotation annotation : annotations) {
            // 忽略非校验注解校验
            if (isSkipAnnotation(annotation)) {
                continue;
            }

            // 进行注解参数校验
            if (!validator.validate(annotation, paramType, paramVal)) {
                // The first failing annotation stops validation of this parameter and, because the
                // caller's loop is inside the try, of all later parameters too.
                throw new AnnotationValidationException(paramName, annotation, paramVal);
            }
        }

        // 参数是一个POJO对象，通过BeanValidationUtil工具进行校验
        if (TypeUtil.isSimplePojoType(paramType)) {
            if (paramVal == null) {
                for (Annotation annotation : annotations) {
                    // Only Spring's Nullable exempts a null POJO argument; without it a NotNull
                    // failure is raised.
                    if (annotation.annotationType().equals(Nullable.class)) {
                        return;
                    }
                }
                throw new AnnotationValidationException(paramName, newNotNull(), null);
            }
            BeanValidationUtil.validateBean(paramType, paramVal);
        }
    }

    private boolean isSkipAnnotation(Annotation annotation) {
        return !AnnotationUtils.isAnnotationDeclaredLocally(ValidationAnnotation.class, annotation.annotationType());
    }

    private NotNull newNotNull() {
        // Supplies a NotNull annotation instance at runtime for the exception, since no declared
        // annotation exists to attach in this case.
        return new NotNull() {
            @Override
            public Class<? extends Annotation> annotationType() {
                return NotNull.class;
            }

            @Override
            public String message() {
                return "";
            }
        };
    }

    
    @Override
    public boolean processWhenRetrying() {
        return false;
    }
}

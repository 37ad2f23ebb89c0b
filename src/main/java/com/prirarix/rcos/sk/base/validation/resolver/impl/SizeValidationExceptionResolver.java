/*
 * Resolves Size validation failures, choosing the default key and the arguments according to
 * whether the annotation sets a maximum. A max of Integer.MAX_VALUE counts as no maximum. A
 * non-blank message replaces the key, while the arguments still follow the state.
 */
package com.prirarix.rcos.sk.base.validation.resolver.impl;

import com.prirarix.rcos.sk.base.annotation.Size;
import com.prirarix.rcos.sk.base.exception.AnnotationValidationException;
import com.prirarix.rcos.sk.base.util.StringUtils;

import java.lang.annotation.Annotation;

/**
 * <p>
 * Title: SizeValidationExceptionResolver
 * </p>
 * <p>
 * Description: Size注解校验异常解析器
 * </p>
 *
 */
public class SizeValidationExceptionResolver extends AbstractAnnotationValidationExceptionResolver {

    @Override
    protected String doResolveCustomMsgKey(AnnotationValidationException ex) {
        Size annotation = ex.getAnnotation(Size.class);
        String msg = annotation.message();
        // Blankness here is judged by the project's own StringUtils, not by commons-lang3.
        if (StringUtils.isNotBlank(msg)) {
            return msg;
        }
        return resolveSizeState(annotation).msgKey;
    }

    @Override
    protected String[] doResolveArgs(AnnotationValidationException ex) {
        Size annotation = ex.getAnnotation(Size.class);
        return resolveSizeState(annotation).resolveArgs(ex.getFieldPath(), annotation);
    }

    private SizeState resolveSizeState(Size size) {
        // For example, min 2 with max 20 gives MIN_MAX and the key sk_validation_Size_min_max,
        // while min 2 with max Integer.MAX_VALUE gives ONLY_MIN.
        if (size.max() != Integer.MAX_VALUE) {
            return SizeState.MIN_MAX;
        } else {
            return SizeState.ONLY_MIN;
        }
    }

    @Override
    public Class<? extends Annotation> getTargetAnnotationType() {
        return Size.class;
    }

    private enum SizeState {

        ONLY_MIN(DEFAULT_MSG_KEY_PREFIX + "Size_only_min") {
            @Override
            protected String[] resolveArgs(String fieldPath, Size size) {
                // The numeric bounds are converted to strings so they fit the String argument
                // array.
                return new String[] {fieldPath, String.valueOf(size.min())};
            }
        },
        MIN_MAX(DEFAULT_MSG_KEY_PREFIX + "Size_min_max") {
            @Override
            protected String[] resolveArgs(String fieldPath, Size size) {
                // For example, min 2 with max 20 gives the arguments field path, 2 and 20.
                return new String[] {fieldPath, String.valueOf(size.min()), String.valueOf(size.max())};
            }
        };

        private final String msgKey;

        private SizeState(String msgKey) {
            this.msgKey = msgKey;
        }

        protected abstract String[] resolveArgs(String fieldPath, Size size);
    }
}

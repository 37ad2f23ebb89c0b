/*
 * Resolves Range validation failures, choosing the default message key and the arguments according
 * to which bounds the annotation sets. A bound equal to the string undefined counts as unset, and
 * a Range with both bounds unset is rejected. A non-blank annotation message replaces the key, but
 * the arguments still follow the bound state.
 */
package com.prirarix.rcos.sk.base.validation.resolver.impl;

import com.prirarix.rcos.sk.base.annotation.Range;
import com.prirarix.rcos.sk.base.exception.AnnotationValidationException;

import java.lang.annotation.Annotation;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>
 * Title: RangeValidationExceptionResolver
 * </p>
 * <p>
 * Description: Range注解校验异常解析器
 * </p>
 *
 */
public class RangeValidationExceptionResolver extends AbstractAnnotationValidationExceptionResolver {

    @Override
    public Class<? extends Annotation> getTargetAnnotationType() {
        return Range.class;
    }

    @Override
    protected String doResolveCustomMsgKey(AnnotationValidationException ex) {
        Range annotation = ex.getAnnotation(Range.class);

        String msg = annotation.message();
        if(StringUtils.isNotBlank(msg)) {
            return msg;
        }
        // For example, min 1 with max undefined gives ONLY_MIN, so the key is
        // sk_validation_Range_min.
        return resolveState(annotation).getMsgKey();
    }

    @Override
    protected String[] doResolveArgs(AnnotationValidationException ex) {
        Range annotation = ex.getAnnotation(Range.class);
        // This runs for both custom and default keys, so a Range with neither bound throws
        // IllegalArgumentException here even when it sets a message.
        return resolveState(annotation).reolveArgs(ex, annotation);
    }

    private RangeConfigState resolveState(Range range) {
        // Bounds are compared as strings against the literal undefined, and any other value counts
        // as set.
        boolean hasMin = !range.min().equals("undefined");
        boolean hasMax = !range.max().equals("undefined");

        if(hasMin && hasMax) {
            return RangeConfigState.ALL;
        } else if(hasMin) {
            return RangeConfigState.ONLY_MIN;
        } else if(hasMax) {
            return RangeConfigState.ONLY_MAX;
        } else {
            throw new IllegalArgumentException("@Range注解的min和max不能同时为空");
        }
    }

    /**
     * Each state carries its default key and builds the matching arguments, always starting with
     * the field path.
     */
    private enum RangeConfigState {
        ALL(DEFAULT_MSG_KEY_PREFIX + Range.class.getSimpleName() + "_all") {
            @Override
            protected String[] reolveArgs(AnnotationValidationException ex, Range range) {
                // For example, min 1 with max 10 gives the arguments field path, 1 and 10 for
                // sk_validation_Range_all.
                return new String[] { ex.getFieldPath(), range.min(), range.max() };
            }
        },
        ONLY_MIN(DEFAULT_MSG_KEY_PREFIX + Range.class.getSimpleName() + "_min") {
            @Override
            protected String[] reolveArgs(AnnotationValidationException ex, Range range) {
                return new String[] { ex.getFieldPath(), range.min() };
            }
        },
        ONLY_MAX(DEFAULT_MSG_KEY_PREFIX + Range.class.getSimpleName() + "_max") {
            @Override
            protected String[] reolveArgs(AnnotationValidationException ex, Range range) {
                return new String[] { ex.getFieldPath(), range.max() };
            }
        };

        private final String msgKey;

        private RangeConfigState(String msgKey) {
            this.msgKey = msgKey;
        }

        private String getMsgKey() {
            return msgKey;
        }

        protected abstract String[] reolveArgs(AnnotationValidationException ex, Range range);
    }
}

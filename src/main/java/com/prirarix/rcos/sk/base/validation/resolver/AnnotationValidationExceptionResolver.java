package com.prirarix.rcos.sk.base.validation.resolver;

import com.prirarix.rcos.sk.base.exception.AnnotationValidationException;
import com.prirarix.rcos.sk.base.exception.BusinessException;

import java.lang.annotation.Annotation;

/**
 * <p>
 * Title: 注解校验异常解析器
 * </p>
 * <p>
 * Description: 各个注解校验异常解析器负责将相应注解校验异常解析为业务异常，各个解析器通过{@link #getTargetAnnotationType()}指定要处理的注解类型，<br>
 * {@link AnnotationValidationExceptionResolverComposite}维护解析器的映射关系<br>
 * </p>
 *
 */
public interface AnnotationValidationExceptionResolver {

    /**
     * <p>
     * 获取要处理的注解类型
     * </p>
     * @return 注解类型
     */
    Class<? extends Annotation> getTargetAnnotationType();

    /**
     * <p>
     * 解析注解校验异常
     * </p>
     * @param ex 注解校验异常
     * @return 业务异常
     */
    BusinessException resolveValidationException(AnnotationValidationException ex);
}

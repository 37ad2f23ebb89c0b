package com.prirarix.rcos.sk.base.validation.checker;

import com.prirarix.rcos.sk.base.tranverse.TraverseEntry;

import java.lang.annotation.Annotation;

/**
 * Description: Annotation配置检查器。
 * 用于检查Annotation的配置是否正确，如NotEmpty 不能标注在int类型上，Range配置min和max是否合必
 *
 */
public interface ValidationAnnotationConfigChecker<T extends Annotation> {

    /**
     * 检查给定注解及注解配置的字段是否正确
     *
     * @param annotation 校验注解
     * @param fieldEntry 标注有校验注解的字段
     */
    void checkAnnotationConfig(T annotation, TraverseEntry fieldEntry);

    /**
     * 获取当前支持的注解类型
     * 
     * @return 当前支持的注解类型
     */
    Class<T> getSupportType();
}

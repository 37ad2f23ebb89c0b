/*
 * Routes an annotation configuration check to the checker registered for that annotation's exact
 * type. addChecker keys each checker by its getSupportType result and rejects a second checker for
 * the same type. checkAnnotationConfig reads annotation.annotationType(), looks that type up and
 * delegates to the checker it finds.
 */
package com.prirarix.rcos.sk.base.validation.checker;

import com.google.common.collect.Maps;
import com.prirarix.rcos.sk.base.tranverse.TraverseEntry;

import java.lang.annotation.Annotation;
import java.util.Map;

import org.springframework.util.Assert;

/**
 * Description: 提供一个校验注解配置器注册表
 *
 */
public class ValidationAnnotationConfigCheckerComposite implements ValidationAnnotationConfigChecker<Annotation> {

    /**
     * Keyed by annotation class in an unsynchronized HashMap, so all registration should finish
     * before lookups run concurrently.
     */
    private final Map<Class<? extends Annotation>, ValidationAnnotationConfigChecker> checkerMap = Maps.newHashMap();

    /**
     * 添加检查器，检查器处理的注解类型不能重复
     * 
     * @param checker 检查器
     */
    public void addChecker(ValidationAnnotationConfigChecker checker) {
        Assert.notNull(checker, "checker is not null");

        // put returns the checker previously stored under that key, so a non-null result means the
        // type was already registered.
        ValidationAnnotationConfigChecker existsChecker = checkerMap.put(checker.getSupportType(), checker);

        Assert.isNull(existsChecker, "类型[" + checker.getSupportType() + "]的校验注解配置检查器已注册");
    }

    @Override
    public void checkAnnotationConfig(Annotation annotation, TraverseEntry fieldEntry) {
        Assert.notNull(annotation, "annotation is not null");
        Assert.notNull(fieldEntry, "fieldEntry is not null");

        Class<? extends Annotation> type = annotation.annotationType();

        // Lookup is by exact class, and an annotation with no registered checker fails here with
        // IllegalArgumentException.
        ValidationAnnotationConfigChecker checker = checkerMap.get(type);

        Assert.notNull(checker, "注解[" + type + "]对应的配置检查器不存在");

        checker.checkAnnotationConfig(annotation, fieldEntry);

    }

    @Override
    public Class<Annotation> getSupportType() {
        // A composite has no single annotation type, and addChecker calls getSupportType, so a
        // composite cannot be registered inside another one.
        throw new UnsupportedOperationException("不支持当前方法");
    }
}

/*
 * Method checker that, for each entry reached from a method's parameter types, collects the
 * validation annotations TraverseEntryUtil finds on it. The configuration checker then checks each
 * annotation against that entry.
 */
package com.prirarix.rcos.sk.base.specification.method;

import com.prirarix.rcos.sk.base.tranverse.TraverseEntry;
import com.prirarix.rcos.sk.base.validation.TraverseEntryUtil;
import com.prirarix.rcos.sk.base.validation.checker.ValidationAnnotationConfigChecker;
import com.prirarix.rcos.sk.base.validation.checker.ValidationAnnotationConfigCheckerFactory;

import java.lang.annotation.Annotation;

/**
 * Description: 方法参数的校验注解配置检测器(jsr303校验器)
 */

public class MethodParameterAnnotationValidationChecker extends AbstractMethodParameterFieldTraverseChecker {

    /**
     * Created once per checker instance and reused for every entry and annotation.
     */
    private final ValidationAnnotationConfigChecker configChecker = ValidationAnnotationConfigCheckerFactory.create();

    @Override
    protected void processField(TraverseEntry entry) {
        for (Annotation annotation : TraverseEntryUtil.resolveValidationAnnotations(entry)) {
            configChecker.checkAnnotationConfig(annotation, entry);
        }
    }
}

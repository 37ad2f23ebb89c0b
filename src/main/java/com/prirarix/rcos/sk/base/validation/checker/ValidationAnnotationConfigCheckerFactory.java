/*
 * Holds one process-wide composite checker, filled once with the built-in checkers when the class
 * is initialized, and hands out that same instance from create(). The class cannot be
 * instantiated, and all access goes through the static method.
 */
package com.prirarix.rcos.sk.base.validation.checker;

import com.prirarix.rcos.sk.base.validation.checker.impl.CellPhoneAnnotationConfigChecker;
import com.prirarix.rcos.sk.base.validation.checker.impl.EmailAnnotationConfigChecker;
import com.prirarix.rcos.sk.base.validation.checker.impl.IPv4AddressAnnotationConfigChecker;
import com.prirarix.rcos.sk.base.validation.checker.impl.IPv4MaskAnnotationConfigChecker;
import com.prirarix.rcos.sk.base.validation.checker.impl.IPv4SubnetAnnotationConfigChecker;
import com.prirarix.rcos.sk.base.validation.checker.impl.NotBlankAnnotationConfigChecker;
import com.prirarix.rcos.sk.base.validation.checker.impl.NotEmptyAnnotationConfigChecker;
import com.prirarix.rcos.sk.base.validation.checker.impl.NotNullAnnotationConfigChecker;
import com.prirarix.rcos.sk.base.validation.checker.impl.RangeAnnotationConfigChecker;
import com.prirarix.rcos.sk.base.validation.checker.impl.SizeAnnotationConfigChecker;
import com.prirarix.rcos.sk.base.validation.checker.impl.TextMediumAnnotationConfigChecker;
import com.prirarix.rcos.sk.base.validation.checker.impl.TextNameAnnotationConfigChecker;
import com.prirarix.rcos.sk.base.validation.checker.impl.TextShortAnnotationConfigChecker;
import com.prirarix.rcos.sk.base.validation.checker.impl.URLAnnotationConfigChecker;

import java.lang.annotation.Annotation;

/**
 * Description: 获取ValidationAnnotationConfigChecker
 * 
 */
public final class ValidationAnnotationConfigCheckerFactory {

    /**
     * Filled by the static initializer below, which the JVM runs once before create() can be
     * reached, so callers never see an empty registry.
     */
    private static final ValidationAnnotationConfigCheckerComposite COMPOSITE =
            new ValidationAnnotationConfigCheckerComposite();

    static {
        // 注册内置支持的注解
        COMPOSITE.addChecker(new CellPhoneAnnotationConfigChecker());
        // Registration order does not matter because lookup is by type, but every checker must
        // report a distinct annotation type, or addChecker throws during class initialization and
        // the factory class fails to load.
        COMPOSITE.addChecker(new EmailAnnotationConfigChecker());
        COMPOSITE.addChecker(new IPv4AddressAnnotationConfigChecker());
        COMPOSITE.addChecker(new IPv4MaskAnnotationConfigChecker());
        COMPOSITE.addChecker(new IPv4SubnetAnnotationConfigChecker());
        COMPOSITE.addChecker(new NotBlankAnnotationConfigChecker());
        COMPOSITE.addChecker(new NotEmptyAnnotationConfigChecker());
        COMPOSITE.addChecker(new NotNullAnnotationConfigChecker());
        COMPOSITE.addChecker(new RangeAnnotationConfigChecker());
        COMPOSITE.addChecker(new SizeAnnotationConfigChecker());
        COMPOSITE.addChecker(new TextMediumAnnotationConfigChecker());
        COMPOSITE.addChecker(new TextNameAnnotationConfigChecker());
        COMPOSITE.addChecker(new TextShortAnnotationConfigChecker());
        // An annotation with no checker added in this block makes the composite's lookup fail for
        // any field that carries it.
        COMPOSITE.addChecker(new URLAnnotationConfigChecker());

        // TODO 新增注解时注册
    }

    private ValidationAnnotationConfigCheckerFactory() {

    }

    /**
     * Returns the same shared composite on every call, and no new checker is built.
     */
    public static ValidationAnnotationConfigChecker<? extends Annotation> create() {
        return COMPOSITE;
    }

}

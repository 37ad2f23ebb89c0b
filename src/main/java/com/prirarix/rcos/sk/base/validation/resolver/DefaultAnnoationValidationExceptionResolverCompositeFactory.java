/*
 * Builds one shared composite when the class loads, registering one resolver for each built-in
 * validation annotation, and hands that same instance to every caller. The return type is the
 * resolver interface, so callers see resolveValidationException and getTargetAnnotationType but
 * not addResolver. The instance is never rebuilt, so the set of resolvers registered here stays
 * the same for as long as the class is loaded.
 */
package com.prirarix.rcos.sk.base.validation.resolver;

import com.prirarix.rcos.sk.base.validation.resolver.impl.CellPhoneValidationExceptionResolver;
import com.prirarix.rcos.sk.base.validation.resolver.impl.EmailValidationExceptionResolver;
import com.prirarix.rcos.sk.base.validation.resolver.impl.IPv4AddressValidationExceptionResolver;
import com.prirarix.rcos.sk.base.validation.resolver.impl.IPv4MaskValidationExceptionResolver;
import com.prirarix.rcos.sk.base.validation.resolver.impl.IPv4SubnetValidationExceptionResolver;
import com.prirarix.rcos.sk.base.validation.resolver.impl.NotBlankValidationExceptionResolver;
import com.prirarix.rcos.sk.base.validation.resolver.impl.NotEmptyValidationExceptionResolver;
import com.prirarix.rcos.sk.base.validation.resolver.impl.NotNullValidationExceptionResolver;
import com.prirarix.rcos.sk.base.validation.resolver.impl.RangeValidationExceptionResolver;
import com.prirarix.rcos.sk.base.validation.resolver.impl.SizeValidationExceptionResolver;
import com.prirarix.rcos.sk.base.validation.resolver.impl.TextMediumValidationExceptionResolver;
import com.prirarix.rcos.sk.base.validation.resolver.impl.TextNameValidationExceptionResolver;
import com.prirarix.rcos.sk.base.validation.resolver.impl.TextShortValidationExceptionResolver;
import com.prirarix.rcos.sk.base.validation.resolver.impl.URLValidationExceptionResolver;

/**
 * <p>Title: DefaultAnnoationValidationExceptionResolverCompositeFactory </p>
 * <p>Description: 默认的注解校验异常解析器组合器工厂 </p>
 *
 */
public final class DefaultAnnoationValidationExceptionResolverCompositeFactory {

    /**
     * Created and fully populated once by the static initializer below, before createComposite can
     * return it.
     */
    private static final AnnotationValidationExceptionResolverComposite COMPOSITE;

    static {
        // Each added resolver must target a different annotation type. A duplicate makes
        // addResolver throw IllegalStateException, which fails class initialization with an
        // ExceptionInInitializerError and leaves the class unusable.
        COMPOSITE = new AnnotationValidationExceptionResolverComposite();
        COMPOSITE.addResolver(new CellPhoneValidationExceptionResolver());
        COMPOSITE.addResolver(new EmailValidationExceptionResolver());
        COMPOSITE.addResolver(new IPv4AddressValidationExceptionResolver());
        COMPOSITE.addResolver(new IPv4MaskValidationExceptionResolver());
        COMPOSITE.addResolver(new IPv4SubnetValidationExceptionResolver());
        COMPOSITE.addResolver(new NotBlankValidationExceptionResolver());
        COMPOSITE.addResolver(new NotEmptyValidationExceptionResolver());
        COMPOSITE.addResolver(new NotNullValidationExceptionResolver());
        COMPOSITE.addResolver(new RangeValidationExceptionResolver());
        COMPOSITE.addResolver(new SizeValidationExceptionResolver());
        COMPOSITE.addResolver(new TextMediumValidationExceptionResolver());
        COMPOSITE.addResolver(new TextNameValidationExceptionResolver());
        COMPOSITE.addResolver(new TextShortValidationExceptionResolver());
        COMPOSITE.addResolver(new URLValidationExceptionResolver());
    }

    /**
     * Private constructor, so the class offers only its static accessor.
     */
    private DefaultAnnoationValidationExceptionResolverCompositeFactory() {};

    /**
     * <p>获取共享的{@link AnnotationValidationExceptionResolverComposite} 以启用框架内建注解校验异常转业务异常支持</p>
     * @return 不可添加新的注解校验异常解析器的{@link AnnotationValidationExceptionResolverComposite}实例
     */
    public static AnnotationValidationExceptionResolver createComposite() {
        // Returns the same instance on every call, not a new composite as the method name
        // suggests.
        return COMPOSITE;
    }
}

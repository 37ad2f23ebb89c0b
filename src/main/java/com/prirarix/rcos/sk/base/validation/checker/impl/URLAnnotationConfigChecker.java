/*
 * Gives URL the inherited field data type check and nothing more, since doCustomCheck is not
 * overridden.
 */
package com.prirarix.rcos.sk.base.validation.checker.impl;

import com.prirarix.rcos.sk.base.annotation.URL;

/**
 * Description: 提供URL注解配置检查器。
 *
 */
public class URLAnnotationConfigChecker extends AbstractValidationAnnotationConfigChecker<URL> {
    @Override
    public Class<URL> getSupportType() {
        return URL.class;
    }
}

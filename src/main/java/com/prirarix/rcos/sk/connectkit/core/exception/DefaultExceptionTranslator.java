/*
 * Translates an exception by handing the same object back, cast to Exception.
 */
package com.prirarix.rcos.sk.connectkit.core.exception;

import com.prirarix.rcos.sk.connectkit.api.exception.ConnectorExceptionTranslator;

import org.springframework.util.Assert;

/**
 * Description: 默认的异常转换器，行为为原样输出<br>
 *
 */
public class DefaultExceptionTranslator implements ConnectorExceptionTranslator {
    @Override
    public Exception translate(Throwable throwable) {
        Assert.notNull(throwable, "throwable cannot be null");
        // The cast holds only for Exception subclasses; an Error here throws ClassCastException.
        return (Exception) throwable;
    }
}

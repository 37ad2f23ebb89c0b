/*
 * Logs the entry, return and failure of each connector call on both the service and reference
 * sides, identified by the method's declaring class and method name. Entry and return are written
 * only at debug level. Failures are logged at error level with the full throwable. Its order of
 * -10000 is the lowest among these interceptors, and processWhenRetrying returns true.
 */
package com.prirarix.rcos.sk.connectkit.core.interceptor.impl;

import com.prirarix.rcos.sk.base.exception.BusinessException;
import com.prirarix.rcos.sk.base.log.Logger;
import com.prirarix.rcos.sk.base.log.LoggerFactory;
import com.prirarix.rcos.sk.connectkit.api.interceptor.ConnectorInterceptor;
import com.prirarix.rcos.sk.connectkit.api.interceptor.ConnectorInterceptorRole;
import com.prirarix.rcos.sk.connectkit.api.invocation.Invocation;
import com.prirarix.rcos.sk.connectkit.api.invocation.Result;
import com.prirarix.rcos.sk.connectkit.api.support.InvokerLoggingSupport;

import java.lang.reflect.Method;

import org.springframework.util.Assert;

/**
 * Description: 方法调用日志拦截器
 */
public class InvokeLogInterceptor implements ConnectorInterceptor {
    
    /**
     * The logger is named after InvokerLoggingSupport rather than this class, so its level is
     * governed by that logger name.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(InvokerLoggingSupport.class);
    
    @Override
    public void preProcess(Invocation invocation) throws Throwable {
        Assert.notNull(invocation, "invocation cannot be null");
        Method method = invocation.getMethod();
        String signature = method.getName();
        String className = method.getDeclaringClass().getName();
        Object[] arguments = invocation.getArgumentArr();
        // 只输出Debug日志
        if (LOGGER.isDebugEnabled()) {
            // The isDebugEnabled guard avoids formatting the argument array when debug output is
            // off.
            LOGGER.debug("Entering {}.{}({})", className, signature, arguments);
        }
    }
    
    @Override
    public void postProcess(Invocation invocation, Result result) throws Throwable {
        Assert.notNull(invocation, "invocation cannot be null");
        Assert.notNull(result, "result cannot be null");
    
        Method method = invocation.getMethod();
        String signature = method.getName();
        String className = method.getDeclaringClass().getName();
        
        // 只输出Debug日志
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Returning {}.{}(): {}", className, signature, result.getValue());
        }
    }
    
    @Override
    public void failureProcess(Invocation invocation, Throwable throwable) {
        Assert.notNull(invocation, "invocation cannot be null");
        Assert.notNull(throwable, "throwable cannot be null");
        
        Method method = invocation.getMethod();
        String signature = method.getName();
        String className = method.getDeclaringClass().getName();
        // This message is built on every failure, regardless of log level. The text comes from
        // getCauseMessage, while the throwable argument supplies the stack trace.
        LOGGER.error("Failing " + className + "." + signature + "(): " + getCauseMessage(throwable), throwable);
    }
    
    @Override
    public int getOrder() {
        return -10000;
    }
    
    @Override
    public ConnectorInterceptorRole[] getInterceptorRole() {
        // 对服务端和引用端均生效
        return new ConnectorInterceptorRole[] {ConnectorInterceptorRole.SERVICE, ConnectorInterceptorRole.REFERENCE};
    }
    
    private String getCauseMessage(Throwable throwable) {
        // For a BusinessException the localized message is preferred. If resolving it throws
        // anything, the raw key is used instead, so a lookup error does not escape from the
        // logging path.
        if (throwable instanceof BusinessException) {
            BusinessException businessException = (BusinessException) throwable;

            try {
                return businessException.getI18nMessage();
            } catch (Throwable tx) {
                return businessException.getKey();
            }
        }

        // For other throwables getMessage may be null, and the string concatenation above then
        // prints the word null.
        return throwable.getMessage();
    }
    
    @Override
    public boolean processWhenRetrying() {
        return true;
    }
}

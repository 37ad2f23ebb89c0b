/*
 * Unwraps the exceptions raised around an asynchronous or reflective call into the exception that
 * matters. InvocationTargetException yields its target, and a timeout becomes a BusinessException
 * with the timeout category code. ExecutionException is unwrapped through its cause, and anything
 * else is returned as is.
 */
package com.prirarix.rcos.sk.connectkit.core.exception;

import com.prirarix.rcos.sk.base.exception.BusinessException;
import com.prirarix.rcos.sk.connectkit.api.exception.ConnectkitExceptionCategory;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.springframework.util.Assert;

/**
 * Description: 异步调用异常转换器，将InvocationTargetException拆包<br>
 *
 */
public class AsyncExceptionTranslator {

    private AsyncExceptionTranslator() {
    }

    /**
     * 转换异步调用异常
     * @param throwable 抛出的异常
     * @return 真正的业务异常
     */
    public static Throwable convertAsyncException(Throwable throwable) {
        Assert.notNull(throwable, "throwable cannot be null");

        if (throwable instanceof InvocationTargetException) {
            return ((InvocationTargetException) throwable).getTargetException();
        } else if (throwable instanceof TimeoutException) {
            // The numeric category code is turned into a String because BusinessException takes
            // its code in that form here.
            String errorCode = String.valueOf(ConnectkitExceptionCategory.TIMEOUT_EXCEPTION.getCode());
            return new BusinessException(errorCode, throwable);
        } else if (throwable instanceof ExecutionException) {
            // Recursion lets nested wrappers peel off, e.g. an ExecutionException holding an
            // InvocationTargetException ends at the target exception. A null cause fails the
            // notNull check at the top.
            return convertAsyncException(throwable.getCause());
        } else {
            return throwable;
        }
    }
}

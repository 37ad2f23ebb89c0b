/*
 * Static helpers for exception handling. unWrapException searches a cause chain for the first
 * throwable matching any of the given classes. The two convert methods unwrap an
 * InvocationTargetException one level, then return the throwable as a RuntimeException or
 * Exception, wrapping it only when it is not one already.
 */
package com.prirarix.rcos.sk.base.exception;

import java.lang.reflect.InvocationTargetException;

import org.springframework.util.Assert;

/**
 * 
 * Description: 异常处理工具类<br>
 */
public final class ExceptionUtil {

    private ExceptionUtil() {

    }

    /**
     * 
     * Description: 获取目标异常
     * @param t 待解析异常
     * @param targetExceptionClasses 目标异常
     * @return 触发检查异常的源异常类
     */
    public static Throwable unWrapException(Throwable t, Class<?>... targetExceptionClasses) {
        Assert.notNull(t, "ex is not null");
        Assert.notEmpty(targetExceptionClasses, "targetExceptionClasses is null");

        Throwable ex = t;

        // Each link is tested against every target class in order, and the walk stops when
        // getCause returns null.
        while (ex != null) {

            for (Class<?> exClass : targetExceptionClasses) {

                if (exClass.isAssignableFrom(ex.getClass())) {

                    return ex;
                }
            }

            ex = ex.getCause();
        }

        // When nothing in the chain matches, the original throwable is returned, not null.
        return t;
    }

    /**
     * 
     * Description: 转化异常为运行时异常
     * @param t 异常
     * @return 运行时异常
     */
    public static RuntimeException convertToRuntimeException(Throwable t) {

        Assert.notNull(t, "ex is not null");

        Throwable targetException = t;

        if (t instanceof InvocationTargetException) {

            // Only one level is unwrapped, so a deeper InvocationTargetException is treated as an
            // ordinary throwable.
            targetException = ((InvocationTargetException) t).getTargetException();
        }

        if (targetException instanceof RuntimeException) {

            return (RuntimeException) targetException;
        }

        // Example: a checked IOException, or an Error, comes back wrapped in a new
        // RuntimeException with the original as its cause.
        return new RuntimeException(targetException);
    }

    /**
     * 
     * Description: 转化异常为Exception
     * @param t 异常
     * @return Exception异常
     */
    public static Exception convertToException(Throwable t) {

        Assert.notNull(t, "ex is not null");

        Throwable targetException = t;

        if (t instanceof InvocationTargetException) {

            targetException = ((InvocationTargetException) t).getTargetException();
        }

        if (targetException instanceof Exception) {

            return (Exception) targetException;
        }

        // Throwables that are not Exceptions, such as an Error, are wrapped in a new Exception
        // with the original as its cause.
        return new Exception(targetException);
    }
}

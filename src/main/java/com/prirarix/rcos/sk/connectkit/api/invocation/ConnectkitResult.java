/*
 * Holds the outcome of one connector call as a value, a throwable, or both; resolve() turns that
 * pair back into a normal return or a thrown exception, and hasException() lets callers test the
 * outcome without throwing.
 */
package com.prirarix.rcos.sk.connectkit.api.invocation;

import org.springframework.lang.Nullable;
import org.springframework.util.Assert;

/**
 * Description: Connector调用结果实现类
 */
public class ConnectkitResult implements Result {

    private static final long serialVersionUID = -7466830816943870459L;

    /**
     * 正常结果
     */
    private Object result;

    /**
     * 异常结果
     */
    private final Throwable exception;

    /**
     * 构造正常结果
     *
     * @param result 请求结果
     */
    public ConnectkitResult(@Nullable Object result) {
        this.result = result;
        this.exception = null;
    }

    /**
     * 构造异常结果
     *
     * @param result    请求结果
     * @param exception 异常对象
     */
    public ConnectkitResult(@Nullable Object result, Throwable exception) {
        // Spring's Assert throws IllegalArgumentException on a null exception, so only the
        // one-argument constructor yields a result without an exception.
        Assert.notNull(exception, "[sk-connectkit] exception is null");

        this.exception = exception;
        this.result = result;
    }

    @Override
    public Object getValue() {
        return result;
    }

    /**
     * Only the value can change after construction; the exception field is final, so setValue
     * never turns a failed result into a successful one.
     */
    @Override
    public void setValue(Object result) {
        this.result = result;
    }

    @Override
    public Throwable getException() {
        return exception;
    }

    @Override
    public Object resolve() throws Throwable {
        // The exception takes precedence: a result built with both a value and an exception throws
        // here, and its value stays reachable only through getValue.
        if (exception != null) {
            throw exception;
        }
        return result;
    }

    @Override
    public boolean hasException() {
        return exception != null;
    }

    @Override
    public String toString() {
        return "ConnectkitResult [result=" + result + ", exception=" + exception + "]";
    }
}

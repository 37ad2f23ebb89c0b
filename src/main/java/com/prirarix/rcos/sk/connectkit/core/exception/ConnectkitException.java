/*
 * Defines an unchecked exception for RPC-level failures that carries a category next to the usual
 * message and cause. Its constructors fill any mix of category, message and cause. The is*
 * predicates then let callers branch on the kind of failure without comparing categories
 * themselves.
 */
package com.prirarix.rcos.sk.connectkit.core.exception;

import com.prirarix.rcos.sk.connectkit.api.exception.ConnectkitExceptionCategory;

/**
 * Description: 连接组件异常，用来表示RPC调用中的异常，比如序列化异常、网络异常、超时异常等，如果要查看具体的<br>
 * 错误原因，请查看包装异常cause
 *
 */
public class ConnectkitException extends RuntimeException {

    private static final long serialVersionUID = 1301286912564757722L;

    /**
     * Constructors that take no category leave this default, so none of the is* predicates below
     * is true for such an exception.
     */
    private ConnectkitExceptionCategory category = ConnectkitExceptionCategory.UNKNOWN_EXCEPTION;

    public ConnectkitExceptionCategory getCategory() {
        return category;
    }

    /**
     * 包装异常
     * @param message 错误信息
     * @param cause 原始异常
     */
    public ConnectkitException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * 包装异常
     * @param message 错误信息
     */
    public ConnectkitException(String message) {
        super(message);
    }

    /**
     * 包装异常
     * @param cause 原始异常
     */
    public ConnectkitException(Throwable cause) {
        super(cause);
    }

    /**
     * 包装异常
     * @param category 异常类型
     */
    public ConnectkitException(ConnectkitExceptionCategory category) {
        // This constructor sets only the category; message and cause stay null.
        this.category = category;
    }

    /**
     * 包装异常
     * @param category 异常类型
     * @param message 错误信息
     * @param cause 原始异常
     */
    public ConnectkitException(ConnectkitExceptionCategory category, String message, Throwable cause) {
        super(message, cause);
        this.category = category;
    }

    /**
     * 包装异常
     * @param category 异常类型
     * @param message 错误信息
     */
    public ConnectkitException(ConnectkitExceptionCategory category, String message) {
        super(message);
        this.category = category;
    }

    /**
     * 包装异常
     * @param category 异常类型
     * @param cause 原始异常
     */
    public ConnectkitException(ConnectkitExceptionCategory category, Throwable cause) {
        super(cause);
        this.category = category;
    }

    /**
     * Each predicate is an identity check against one category, so at most one of them is true.
     * UNKNOWN_EXCEPTION, or a null category passed in, makes every one of them false.
     */
    public boolean isBiz() {
        return category == ConnectkitExceptionCategory.BIZ_EXCEPTION;
    }

    public boolean isForbidded() {
        return category == ConnectkitExceptionCategory.FORBIDDEN_EXCEPTION;
    }

    public boolean isTimeout() {
        return category == ConnectkitExceptionCategory.TIMEOUT_EXCEPTION;
    }

    public boolean isNetwork() {
        return category == ConnectkitExceptionCategory.NETWORK_EXCEPTION;
    }

    public boolean isSerialization() {
        return category == ConnectkitExceptionCategory.SERIALIZATION_EXCEPTION;
    }

    public boolean isNoInvokerAvailable() {
        return category == ConnectkitExceptionCategory.NO_INVOKER_AVAILABLE;
    }
}

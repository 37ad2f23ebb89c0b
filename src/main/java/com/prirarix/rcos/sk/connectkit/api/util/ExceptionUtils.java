/*
 * Classifies an exception as a timeout or a network failure by checking that it is a
 * BusinessException whose errorCode attachment equals the matching category code as decimal text.
 */
package com.prirarix.rcos.sk.connectkit.api.util;

import com.prirarix.rcos.sk.base.exception.BusinessException;
import com.prirarix.rcos.sk.connectkit.api.exception.ConnectkitExceptionCategory;

import org.springframework.util.Assert;

/**
 * Description: Connector 异常工具类
 */
public class ExceptionUtils {

    /**
     * 提示类脚本错误码key
     */
    public static final String USERTIP_ERR_CODE_KEY = "errorCode";

    private ExceptionUtils() {

    }

    /**
     * 判断是否为超时异常
     *
     * @param e e
     * @return true or false
     */
    public static boolean isTimeoutException(Exception e) {
        Assert.notNull(e, "e can not be null");
        // Any exception that is not a BusinessException returns false, whatever its own type or
        // message.
        if (e instanceof BusinessException) {
            return isExceptionEquals((BusinessException) e, ConnectkitExceptionCategory.TIMEOUT_EXCEPTION);
        }
        return false;
    }

    /**
     * 判断是否为网络异常
     *
     * @param e e
     * @return true or false
     */
    public static boolean isNetworkException(Exception e) {
        Assert.notNull(e, "e can not be null");
        if (e instanceof BusinessException) {
            return isExceptionEquals((BusinessException) e, ConnectkitExceptionCategory.NETWORK_EXCEPTION);
        }
        return false;
    }

    private static boolean isExceptionEquals(BusinessException e, ConnectkitExceptionCategory category) {
        // The category code becomes a string, for example TIMEOUT_EXCEPTION gives "98000902", and
        // equals is called on that string, so a null attachment value yields false instead of
        // throwing.
        return String.valueOf(category.getCode())
            .equals(e.getAttachment(USERTIP_ERR_CODE_KEY, e.getKey()));
    }
}

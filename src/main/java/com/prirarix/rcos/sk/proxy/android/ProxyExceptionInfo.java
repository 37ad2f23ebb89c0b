/*
 * Turns an exception into the {code, message} object returned to the page, keeping the library's
 * code where there is one.
 */
package com.prirarix.rcos.sk.proxy.android;

import com.prirarix.rcos.sk.proxy.exception.SystemException;

/**
 * Description: 返回给页面的代理错误信息 {code, message}: 动态库返回码, 其他异常为500
 */
public class ProxyExceptionInfo {

    private static final int DEFAULT_ERROR_CODE = 500;

    private int code;

    private String message;

    public static Object wrap(Exception e) {
        ProxyExceptionInfo info = new ProxyExceptionInfo();
        // For example, a SystemException built with code 3 gives code 3 and the message "proxy
        // library returned 3". An IllegalStateException gives 500 with its own message, which may
        // be null.
        info.code = e instanceof SystemException ? ((SystemException) e).getCode() : DEFAULT_ERROR_CODE;
        info.message = e.getMessage();
        return info;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

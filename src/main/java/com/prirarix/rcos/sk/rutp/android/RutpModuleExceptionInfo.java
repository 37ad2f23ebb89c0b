/*
 * Wraps any exception for the page as code 500 with the exception's message. The code does not
 * depend on the exception type, and the message is null when the exception has none.
 */
package com.prirarix.rcos.sk.rutp.android;

/**
 * Description: 返回给页面的RUTP错误信息 {code: 500, message}
 */
public class RutpModuleExceptionInfo {

    private static final int DEFAULT_ERROR_CODE = 500;

    private int code;

    private String message;

    public static Object wrap(Exception e) {
        RutpModuleExceptionInfo info = new RutpModuleExceptionInfo();
        info.code = DEFAULT_ERROR_CODE;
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

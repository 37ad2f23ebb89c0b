/*
 * Wraps any exception for the page as code 500 plus the exception's message, whatever the
 * exception's type. The message may be null.
 */
package com.prirarix.rcos.sk.track.android;

/**
 * Description: 返回给页面的埋点错误信息 {code: 500, message}
 */
public class TrackModuleExceptionInfo {

    private static final int DEFAULT_ERROR_CODE = 500;

    private int code;

    private String message;

    public static Object wrap(Exception e) {
        TrackModuleExceptionInfo info = new TrackModuleExceptionInfo();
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

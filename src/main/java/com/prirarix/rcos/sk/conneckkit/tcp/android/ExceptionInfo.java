/*
 * Turns an exception into a code and message for the page. The code is chosen by the exception's
 * type, and the message is taken from the same unwrapped throwable. Only wrap sets the fields,
 * which have getters and no setters.
 */
package com.prirarix.rcos.sk.conneckkit.tcp.android;

import com.prirarix.rcos.sk.base.exception.BusinessException;
import com.prirarix.rcos.sk.connectkit.core.exception.ConnectkitException;

import java.lang.reflect.UndeclaredThrowableException;

/**
 * Description: 返回给页面的错误信息 {code, message}
 */
public class ExceptionInfo {

    private String code;

    private String message;

    /**
     * 把异常转成页面的错误信息: CodeException 取其错误码, BusinessException 取其 key (连接框架或服务端的错误码),
     * ConnectkitException 取其类型码, 其他异常为 CONNECT_ERROR
     *
     * @param e 异常
     * @return 错误信息
     */
    public static Object wrap(Exception e) {
        Throwable t = e;
        // 代理接口未声明的受检异常被包在 UndeclaredThrowableException 中
        if (t instanceof UndeclaredThrowableException && t.getCause() != null) {
            t = t.getCause();
        }

        ExceptionInfo info = new ExceptionInfo();
        // Checked in this order and the first match wins, so a type that matched two branches
        // would take the earlier one.
        if (t instanceof CodeException) {
            info.code = ((CodeException) t).getCode();
        } else if (t instanceof BusinessException) {
            info.code = ((BusinessException) t).getKey();
        } else if (t instanceof ConnectkitException) {
            // The category's code is turned into a string so that every branch yields a string
            // code.
            info.code = String.valueOf(((ConnectkitException) t).getCategory().getCode());
        } else {
            info.code = ErrorCode.CONNECT_ERROR;
        }
        // Taken from the unwrapped throwable and may be null.
        info.message = t.getMessage();
        return info;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

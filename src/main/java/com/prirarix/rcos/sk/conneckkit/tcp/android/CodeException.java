/*
 * Unchecked exception that carries a string error code and also uses that code as its message. The
 * constructor is private, so instances come only from the two build methods, one with a cause and
 * one without.
 */
package com.prirarix.rcos.sk.conneckkit.tcp.android;

/**
 * Description: 带错误码的异常, 错误码见 ErrorCode
 */
public class CodeException extends RuntimeException {

    private static final long serialVersionUID = -5712964190563862018L;

    /**
     * Stored as given, so build(null) yields a null code and a null message.
     */
    private final String code;

    private CodeException(String code, Throwable cause) {
        super(code, cause);
        this.code = code;
    }

    public static CodeException build(String code) {
        return new CodeException(code, null);
    }

    public static CodeException build(String code, Throwable cause) {
        return new CodeException(code, cause);
    }

    public String getCode() {
        return code;
    }
}

/*
 * A checked exception carrying the library's numeric code, with the message built from that code.
 * For example, new SystemException(7) has the message "proxy library returned 7", and getCode()
 * returns 7.
 */
package com.prirarix.rcos.sk.proxy.exception;

/**
 * Description: 代理动态库返回非0码时抛出的异常
 */
public class SystemException extends Exception {

    private static final long serialVersionUID = 2389165117290874561L;

    /**
     * 动态库返回码
     */
    private final int code;

    public SystemException(int code) {
        super("proxy library returned " + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

/*
 * Assigns each Connectkit exception category a fixed integer code; ExceptionUtils matches a
 * BusinessException to a category by comparing its errorCode attachment with the decimal text of
 * that code.
 */
package com.prirarix.rcos.sk.connectkit.api.exception;

/**
 * Description: Connectkit异常类型
 */
public enum ConnectkitExceptionCategory {

    /**
     * 业务异常
     */
    BIZ_EXCEPTION(98000000),

    /**
     * 未知异常
     */
    UNKNOWN_EXCEPTION(98000500),

    /**
     * 网络异常
     */
    NETWORK_EXCEPTION(98000901),

    /**
     * 超时异常
     */
    TIMEOUT_EXCEPTION(98000902),

    /**
     * 参数异常
     */
    PARAMETER_EXCEPTION(98000400),

    /**
     * 客户端异常
     */
    CLIENT_EXCEPTION(98000402),

    /**
     * 禁止异常
     */
    FORBIDDEN_EXCEPTION(98000403),

    /**
     * 未授权异常
     */
    UNAUTHORIZED_EXCEPTION(98000401),

    SERIALIZATION_EXCEPTION(98000003),

    /**
     * NO_INVOKER_AVAILABLE, ROUTE_NOT_FOUND and SERVER_NOT_FOUND share 98000404, and SERVER_ERROR
     * shares 98000500 with UNKNOWN_EXCEPTION, so a code alone cannot tell these constants apart.
     */
    NO_INVOKER_AVAILABLE(98000404),

    ROUTE_NOT_FOUND(98000404),

    SERVER_NOT_FOUND(98000404),

    SERVER_ERROR(98000500),

    BLOCK_EXCEPTION(98000429),
    
    UNDER_MAINTENANCE_MODE(98000503),

    /**
     * 客户端断开连接
     */
    CLIENT_DISCONNECTED(98000430),
    ;

    private final int code;

    ConnectkitExceptionCategory(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

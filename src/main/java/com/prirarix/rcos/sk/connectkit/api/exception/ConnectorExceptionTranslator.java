package com.prirarix.rcos.sk.connectkit.api.exception;

/**
 * Description: 异常转译器接口
 */
public interface ConnectorExceptionTranslator {
    /**
     * 转译异常
     * 如果入参当前处理器不满足转译条件,返回null
     *
     * @param throwable 异常
     * @return Exception 转译后的异常
     */
    Exception translate(Throwable throwable);
}

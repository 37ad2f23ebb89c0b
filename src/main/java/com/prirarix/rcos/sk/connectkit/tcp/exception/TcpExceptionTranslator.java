/*
 * Maps any throwable raised on a TCP connection to the exception callers see: business and timeout
 * exceptions pass through unchanged, Netty channel exceptions become a business exception with the
 * network-exception category code, and everything else becomes one with the client-exception
 * category code.
 */
package com.prirarix.rcos.sk.connectkit.tcp.exception;

import com.prirarix.rcos.sk.base.exception.BusinessException;
import com.prirarix.rcos.sk.connectkit.api.exception.ConnectkitExceptionCategory;

import io.netty.channel.ChannelException;

import java.util.concurrent.TimeoutException;

import org.springframework.util.Assert;

/**
 * Description: Tcp业务异常翻译器
 */
public class TcpExceptionTranslator {

    private TcpExceptionTranslator() {
    }

    /**
     * 将通道异常进行不同的处理
     *
     * @param ex 异常
     * @return 新异常
     */
    public static Throwable convertTcpException(Throwable ex) {
        // Null input fails here with IllegalArgumentException instead of falling through to the
        // client-exception branch.
        Assert.notNull(ex, "ex is null.");
        if (ex instanceof BusinessException) {
            return ex;
        } else if (ex instanceof ChannelException) {
            // The original exception is kept as the cause, so its stack trace survives the
            // wrapping.
            return new BusinessException(String.valueOf(ConnectkitExceptionCategory.NETWORK_EXCEPTION.getCode()), ex);
        } else if (ex instanceof TimeoutException) {
            return ex;
        } else {
            return new BusinessException(String.valueOf(ConnectkitExceptionCategory.CLIENT_EXCEPTION.getCode()), ex);
        }
    }


}

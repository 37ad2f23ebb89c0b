/*
 * String codes for connection errors; TcpModule raises NETWORK_UNREACHABLE through CodeException.
 */
package com.prirarix.rcos.sk.conneckkit.tcp.android;

/**
 * 错误码
 */
public interface ErrorCode {

    String CONNECT_ERROR = "98000900";

    String NETWORK_UNREACHABLE = "98000901";

    String NETWORK_TIMEOUT = "98000902";

    String TCP_DISCONNECTED = "98000903";

}

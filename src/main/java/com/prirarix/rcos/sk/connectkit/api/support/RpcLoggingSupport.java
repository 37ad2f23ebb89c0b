package com.prirarix.rcos.sk.connectkit.api.support;

/**
 * Description: Rpc Logging 模板
 */
public final class RpcLoggingSupport {

}

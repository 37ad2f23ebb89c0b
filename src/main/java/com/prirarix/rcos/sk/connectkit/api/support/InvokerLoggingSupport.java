package com.prirarix.rcos.sk.connectkit.api.support;

/**
 * Description: Invoker Logging Template
 */
public final class InvokerLoggingSupport {

}

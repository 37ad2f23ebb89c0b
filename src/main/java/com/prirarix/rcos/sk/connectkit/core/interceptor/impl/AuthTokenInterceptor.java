/*
 * Copies the connector manager's auth token onto the invocation's attachment before each
 * reference-side call, with order 1000. Because processWhenRetrying returns true, the token is
 * read from the connector manager again on each attempt.
 */
package com.prirarix.rcos.sk.connectkit.core.interceptor.impl;

import com.prirarix.rcos.sk.connectkit.api.interceptor.ConnectorInterceptor;
import com.prirarix.rcos.sk.connectkit.api.interceptor.ConnectorInterceptorRole;
import com.prirarix.rcos.sk.connectkit.api.invocation.Invocation;
import com.prirarix.rcos.sk.connectkit.api.invocation.Result;

import org.springframework.util.Assert;

/**
 * Description: 为附加参数设置AuthToken的拦截器
 */
public class AuthTokenInterceptor implements ConnectorInterceptor {

    private static final int SORTED = 1000;

    @Override
    public void preProcess(Invocation invocation) throws Throwable {
        Assert.notNull(invocation, "invocation cannot be null");
        // The attachment must already exist, which means AttachmentGeneratorInterceptor has to
        // have run first; otherwise Spring's Assert throws an IllegalArgumentException with this
        // message.
        Assert.notNull(invocation.getAttachment(), "Attachment 还未生成，请确保生成附加参数的拦截器先执行");

        Assert.notNull(invocation.getConnectorManager(), "AuthToken 获取失败，连接管理对象为NULL");
        // This overwrites any token that AttachmentGeneratorInterceptor copied from a
        // caller-supplied attachment.
        invocation.getAttachment().setAuthToken(invocation.getConnectorManager().getAuthToken());
    }

    @Override
    public void postProcess(Invocation invocation, Result result) {
        // 什么都不处理
    }

    @Override
    public void failureProcess(Invocation invocation, Throwable throwable) {
        // 什么都不处理
    }

    @Override
    public int getOrder() {
        return SORTED;
    }
    
    @Override
    public ConnectorInterceptorRole[] getInterceptorRole() {
        return new ConnectorInterceptorRole[] {ConnectorInterceptorRole.REFERENCE};
    }
    
    @Override
    public boolean processWhenRetrying() {
        return true;
    }

}

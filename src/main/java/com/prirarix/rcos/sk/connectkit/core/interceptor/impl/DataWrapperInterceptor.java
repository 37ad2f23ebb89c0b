/*
 * Hands request and response conversion to the ConnectorDataWrapper carried by the call's
 * RemoteURL. Before the call, the wrapper reworks the invocation in place. After a successful
 * call, the result's value is replaced with the wrapper's output. Both steps resolve the wrapper
 * through obtainDataWrapper, which requires a ConnectkitInvocation with a non-null URL and
 * wrapper. Failures are left untouched, and only the reference role is served.
 */
package com.prirarix.rcos.sk.connectkit.core.interceptor.impl;

import com.prirarix.rcos.sk.connectkit.api.data.ConnectorDataWrapper;
import com.prirarix.rcos.sk.connectkit.api.interceptor.ConnectorInterceptor;
import com.prirarix.rcos.sk.connectkit.api.interceptor.ConnectorInterceptorRole;
import com.prirarix.rcos.sk.connectkit.api.invocation.Invocation;
import com.prirarix.rcos.sk.connectkit.api.invocation.Result;
import com.prirarix.rcos.sk.connectkit.core.invocation.ConnectkitInvocation;
import com.prirarix.rcos.sk.connectkit.core.protocol.RemoteURL;

import org.springframework.util.Assert;

/**
 * Description: 数据封装拦截器
 */
public class DataWrapperInterceptor implements ConnectorInterceptor {

    private static final int SORTED = 2000;

    @Override
    public void preProcess(Invocation invocation) throws Throwable {
        Assert.notNull(invocation, "invocation cannot be null");

        ConnectorDataWrapper dataWrapper = obtainDataWrapper(invocation);
        // The invocation is passed as both arguments, so the wrapper reads from and writes to the
        // same object.
        dataWrapper.wrapInvocation(invocation, invocation);
    }

    @Override
    public void postProcess(Invocation invocation, Result result) throws Throwable {
        Assert.notNull(invocation, "invocation cannot be null");
        Assert.notNull(result, "result cannot be null");

        // The wrapper receives the whole Result, and whatever it returns, including null, becomes
        // the result's value.
        result.setValue(obtainDataWrapper(invocation).wrapReturn(result));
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
        return new ConnectorInterceptorRole[]{ConnectorInterceptorRole.REFERENCE};
    }

    private ConnectorDataWrapper obtainDataWrapper(Invocation invocation) {
        // A non-ConnectkitInvocation fails here with a ClassCastException before any assertion.
        // The interface name serves only to make the assertion messages point at the failing
        // interface.
        ConnectkitInvocation connectkitInvocation = (ConnectkitInvocation) invocation;
        String interfaceName =
                connectkitInvocation.getInterfaceClass().getName();

        RemoteURL remoteURL = connectkitInvocation.getRemoteURL();
        Assert.notNull(remoteURL, "url cannot be null, interface: " + interfaceName);

        ConnectorDataWrapper dataWrapper = remoteURL.getDataWrapper();
        Assert.notNull(dataWrapper, "dataWrapper cannot be null, interface: " + interfaceName);

        return dataWrapper;
    }
    
    @Override
    public boolean processWhenRetrying() {
        return false;
    }

}

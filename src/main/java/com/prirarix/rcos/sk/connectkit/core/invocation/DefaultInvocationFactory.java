/*
 * Builds each Invocation as a ConnectkitInvocation, checking method and remoteURL for null first
 * so a missing one fails with IllegalArgumentException. A null argument array is passed through
 * and becomes empty.
 */
package com.prirarix.rcos.sk.connectkit.core.invocation;

import com.prirarix.rcos.sk.connectkit.api.invocation.Invocation;
import com.prirarix.rcos.sk.connectkit.core.protocol.RemoteURL;

import java.lang.reflect.Method;

import org.springframework.lang.Nullable;
import org.springframework.util.Assert;

/**
 * Description: 默认的 Invocation 工厂方法实现类
 *
 */
public class DefaultInvocationFactory implements InvocationFactory {
    @Override
    public Invocation create(Method method, @Nullable Object[] originInvocationArgArr, RemoteURL remoteURL) {
        Assert.notNull(method, "method cannot be null");
        Assert.notNull(remoteURL, "remoteURL cannot be null");
        return new ConnectkitInvocation(method, originInvocationArgArr, remoteURL);
    }
}

package com.prirarix.rcos.sk.connectkit.core.invocation;

import com.prirarix.rcos.sk.connectkit.api.invocation.Invocation;
import com.prirarix.rcos.sk.connectkit.core.protocol.RemoteURL;

import java.lang.reflect.Method;

import org.springframework.lang.Nullable;

/**
 * Description: 用于创建 Invocation 的工厂方法类
 *
 */
public interface InvocationFactory {

    /**
     * 创建一个专门负责封装 Invocation 接口的实例
     *
     * @param method 对应方法对象
     * @param originInvocationArgArr 对应方法调用时候的参数列表
     * @param remoteURL remoteURL
     * @return 封装 Invocation 接口的实例
     */
    Invocation create(Method method, @Nullable Object[] originInvocationArgArr, RemoteURL remoteURL);
}

/*
 * Base invoker that runs a subclass's doInvoke inside the interceptor chain registered for the
 * URL's protocol, the REFERENCE role and the service interface. The constructor copies the data
 * wrapper, connector manager, interceptor holder and exception translator out of the RemoteURL
 * into fields that subclasses use. invoke calls preProcess, doInvoke and postProcess in that
 * order. Any throwable raised inside that sequence becomes a failed ConnectkitResult after
 * failureProcess, so the caller gets a result rather than an exception. Once destroy has run,
 * invoke throws IllegalStateException instead.
 */
package com.prirarix.rcos.sk.connectkit.core.protocol.impl;

import com.prirarix.rcos.sk.base.log.Logger;
import com.prirarix.rcos.sk.base.log.LoggerFactory;
import com.prirarix.rcos.sk.connectkit.api.connect.ConnectorManager;
import com.prirarix.rcos.sk.connectkit.api.data.ConnectorDataWrapper;
import com.prirarix.rcos.sk.connectkit.api.exception.ConnectorExceptionTranslator;
import com.prirarix.rcos.sk.connectkit.api.interceptor.ConnectorInterceptorRole;
import com.prirarix.rcos.sk.connectkit.api.invocation.ConnectkitResult;
import com.prirarix.rcos.sk.connectkit.api.invocation.Invocation;
import com.prirarix.rcos.sk.connectkit.api.invocation.Result;
import com.prirarix.rcos.sk.connectkit.core.exception.AsyncExceptionTranslator;
import com.prirarix.rcos.sk.connectkit.core.interceptor.ConnectorInterceptorChain;
import com.prirarix.rcos.sk.connectkit.core.interceptor.ConnectorInterceptorHolder;
import com.prirarix.rcos.sk.connectkit.core.protocol.Invoker;
import com.prirarix.rcos.sk.connectkit.core.protocol.RemoteURL;

import org.springframework.util.Assert;

/**
 * Description: 抽象服务执行者
 *
 * @param <T> 服务接口
 */
public abstract class AbstractInvoker<T> implements Invoker<T> {
    /**
     * 记录日志
     */
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * 服务可用性,true 可用， false 不可用
     */
    private volatile boolean isAvailable = true;

    /**
     * 服务的类型
     */
    protected final Class<T> type;

    /**
     * 远程服务地址
     */
    private final RemoteURL url;

    /**
     * 序列化包装器
     */
    protected ConnectorDataWrapper dataWrapper;

    /**
     * 连接管理
     */
    protected ConnectorManager connectorManager;

    /**
     * 拦截器托管者
     */
    protected ConnectorInterceptorHolder interceptorHolder;

    /**
     * 异常转化器
     */
    protected ConnectorExceptionTranslator exceptionTranslator;


    /**
     * Running invoker
     *
     * @param type service interface
     * @param url  remote service url
     */
    public AbstractInvoker(Class<T> type, RemoteURL url) {
        Assert.notNull(type, "[sk-connectkit] service type is null");
        // A concrete class is rejected here: Spring's Assert throws IllegalArgumentException, so
        // an invoker only ever exists for an interface type.
        Assert.isTrue(type.isInterface(), "[sk-connectkit] service type must be interface, type=" + type);
        Assert.notNull(url, "[sk-connectkit] service url is null");
        Assert.notNull(url.getDataWrapper(), "[sk-connectkit] RemoteURL dataWrapper is null");
        Assert.notNull(url.getInterceptorHolder(), "[sk-connectkit] RemoteURL interceptorHolder is null");
        // The connector manager is not checked here, so subclasses cannot assume it is non-null;
        // the data wrapper, interceptor holder and exception translator are all required.
        Assert.notNull(url.getExceptionTranslator(), "exceptionTranslator cannot be null");
        this.type = type;
        this.url = url;
        // 序列化包装器
        this.dataWrapper = url.getDataWrapper();
        // 连接管理
        this.connectorManager = url.getConnectorManager();
        // 拦截器托管者
        this.interceptorHolder = url.getInterceptorHolder();
        // 异常转化器
        this.exceptionTranslator = url.getExceptionTranslator();
    }

    @Override
    public Class<T> getInterface() {
        return type;
    }

    @Override
    public Result invoke(Invocation invocation) {
        Assert.notNull(invocation, "[sk-connectkit] invocation is null");

        // 校验可用性
        if (!isAvailable) {
            // This is thrown before the try below, so a destroyed invoker surfaces as an exception
            // rather than a failed result, and no interceptor sees the call.
            throw new IllegalStateException(
                    "[sk-connectkit] Invoker for service " + this + " is destroyed, this invoker should not be used any longer");
        }

        // 拦截器拦截
        ConnectorInterceptorChain interceptors = interceptorHolder
                .getInterceptors(url.getProtocol(), ConnectorInterceptorRole.REFERENCE, getInterface());

        // If preProcess throws, doInvoke and postProcess are skipped, but failureProcess still
        // runs through the catch below.
        try {
            // 前置处理
            interceptors.preProcess(invocation);

            // 执行服务
            Result result = doInvoke(invocation);

            // 后置处理
            interceptors.postProcess(invocation, result);
            return result;
        } catch (Throwable e) {
            // The throwable is converted before any interceptor sees it, so failureProcess and the
            // returned result carry the same converted exception.
            Throwable convertedException = AsyncExceptionTranslator.convertAsyncException(e);
            // 失败处理器
            interceptors.failureProcess(invocation, convertedException);
            // The failure is returned, not thrown: a null value paired with the exception marks
            // the call as failed, and callers must inspect the result.
            return new ConnectkitResult(null, convertedException);
        }
    }

    @Override
    public RemoteURL getUrl() {
        return url;
    }

    @Override
    public final boolean isAvailable() {
        return isAvailable;
    }

    /**
     * destroy only clears the volatile flag. Because the field is volatile, later invoke calls on
     * any thread see the invoker as destroyed; no other state is released here.
     */
    @Override
    public void destroy() {
        // 不可用
        isAvailable = false;
    }

    /**
     * 执行服务
     *
     * @param invocation 封装数据
     * @return 服务执行结果
     * @throws Throwable 异常
     */
    public abstract Result doInvoke(Invocation invocation) throws Throwable;

    @Override
    public ConnectorExceptionTranslator getExceptionTranslator() {
        return exceptionTranslator;
    }
}

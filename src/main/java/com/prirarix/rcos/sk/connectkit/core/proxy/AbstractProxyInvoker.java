/*
 * Adapts a local implementation object to the Invoker contract so it can serve calls. The
 * interceptor holder and exception translator are taken from the RemoteURL once, in the
 * constructor. On each call, invoke looks up the service-side interceptor chain for the URL's
 * protocol and this interface. It then runs preProcess, the subclass's doInvoke and postProcess,
 * in that order, and wraps the returned value in a ConnectkitResult. Exceptions raised in that
 * sequence are not rethrown; they become a result carrying a translated exception. A duplicate
 * idempotent request takes a separate path.
 */
package com.prirarix.rcos.sk.connectkit.core.proxy;

import com.prirarix.rcos.sk.base.exception.BusinessException;
import com.prirarix.rcos.sk.base.log.LoggerFactory;
import com.prirarix.rcos.sk.connectkit.api.data.ConnectorDataWrapper;
import com.prirarix.rcos.sk.connectkit.api.exception.ConnectkitExceptionCategory;
import com.prirarix.rcos.sk.connectkit.api.exception.ConnectorExceptionTranslator;
import com.prirarix.rcos.sk.connectkit.api.interceptor.ConnectorInterceptorRole;
import com.prirarix.rcos.sk.connectkit.api.invocation.ConnectkitResult;
import com.prirarix.rcos.sk.connectkit.api.invocation.Invocation;
import com.prirarix.rcos.sk.connectkit.api.invocation.Result;
import com.prirarix.rcos.sk.connectkit.api.support.InvokerLoggingSupport;
import com.prirarix.rcos.sk.connectkit.core.exception.AsyncExceptionTranslator;
import com.prirarix.rcos.sk.connectkit.core.exception.IdempotentAlreadyExistsException;
import com.prirarix.rcos.sk.connectkit.core.interceptor.ConnectorInterceptorChain;
import com.prirarix.rcos.sk.connectkit.core.interceptor.ConnectorInterceptorHolder;
import com.prirarix.rcos.sk.connectkit.core.protocol.Invoker;
import com.prirarix.rcos.sk.connectkit.core.protocol.RemoteURL;
import com.prirarix.rcos.sk.connectkit.core.support.idempotent.StoredIdempotentState;

import org.springframework.util.Assert;

/**
 * 接口实现类代理调用者
 *
 */
public abstract class AbstractProxyInvoker<T> implements Invoker<T> {

    /** 代理对象 */
    private final T proxy;

    /** 接口类型 */
    private final Class<T> type;

    /** 远程调用的协议信息 */
    private final RemoteURL url;

    /** 数据包装器 */
    private final ConnectorDataWrapper dataWrapper;

    /** 拦截器管理器 */
    private final ConnectorInterceptorHolder interceptorHolder;

    /** 异常转换器 */
    protected ConnectorExceptionTranslator exceptionTranslator;

    /**
     * 构造接口实现类代理调用者
     *
     * @param proxy 接口实现类对象
     * @param type 接口类型
     * @param url 远程调用的协议信息
     * @throws IllegalArgumentException 参数为空
     * @throws IllegalStateException 代理对象未实现接口
     */
    public AbstractProxyInvoker(T proxy, Class<T> type, RemoteURL url) {
        Assert.notNull(proxy, "[sk-connectkit] proxy is null");
        Assert.notNull(type, "[sk-connectkit] interface type is null");
        Assert.notNull(url, "[sk-connectkit] remoteURL is null");
        // Assert.state throws IllegalStateException rather than IllegalArgumentException. Building
        // the message calls proxy.getClass(), which is only reached after the null check above has
        // passed.
        Assert.state(type.isInstance(proxy), "[sk-connectkit] " + proxy.getClass().getName()
                + " not implement interface " + type);
        // Without a translator, invoke's general failure path would have no way to convert an
        // exception, so construction fails early instead.
        Assert.notNull(url.getExceptionTranslator(), "exceptionTranslator cannot be null");

        this.proxy = proxy;
        this.type = type;
        this.url = url;
        // These references are read from the URL only once; if the URL later returns different
        // objects, this invoker keeps the ones captured here.
        this.dataWrapper = url.getDataWrapper();
        this.interceptorHolder = url.getInterceptorHolder();
        this.exceptionTranslator = url.getExceptionTranslator();
    }

    @Override
    public Class<T> getInterface() {
        return type;
    }

    @Override
    public RemoteURL getUrl() {
        return url;
    }

    @Override
    public boolean isAvailable() {
        // Always reports available; no state of this class can make it unavailable.
        return true;
    }

    @Override
    public Result invoke(Invocation invocation) {
        Assert.notNull(invocation, "[sk-connectkit] invocation is null");

        // The chain is looked up on every call and outside the try block, so an exception from the
        // lookup reaches the caller untranslated.
        ConnectorInterceptorChain interceptorChain = interceptorHolder
                .getInterceptors(url.getProtocol(), ConnectorInterceptorRole.SERVICE,
                        getInterface());
        try {
            // If preProcess throws, doInvoke is skipped and control goes straight to the catch
            // blocks.
            interceptorChain.preProcess(invocation);
            Object result = doInvoke(proxy, invocation.getMethodName(),
                    invocation.getParameterTypeArr(), invocation.getArgumentArr());
            ConnectkitResult r = new ConnectkitResult(result);
            // postProcess runs on the same result object that is returned; if it throws, that
            // result is dropped and the failure path runs instead.
            interceptorChain.postProcess(invocation, r);
            return r;
        } catch (IdempotentAlreadyExistsException ex) {
            // 重复请求不记录ERROR级别日志
            LoggerFactory.getLogger(InvokerLoggingSupport.class).info(ex.getMessage());

            // 只有是正在处理的状态下才拒绝处理，其他返回已计算的结果
            if (ex.getState() == StoredIdempotentState.PROCESSING) {
                // Example: a second request arriving while the first is still PROCESSING gets a
                // null value plus a BusinessException whose message is the FORBIDDEN_EXCEPTION
                // code as a string, with the duplicate exception as its cause.
                return new ConnectkitResult(null,
                        new BusinessException(
                                String.valueOf(ConnectkitExceptionCategory.FORBIDDEN_EXCEPTION
                                        .getCode()), ex));
            } else {
                // For any other stored state, the earlier result held by the exception is returned
                // as is. Neither branch calls failureProcess or the exception translator.
                return ex.getResult();
            }

        } catch (Throwable ex) {
            // The throwable is normalised first, so failureProcess and the translator both see the
            // same converted exception.
            Throwable e = AsyncExceptionTranslator.convertAsyncException(ex);

            interceptorChain.failureProcess(invocation, e);

            // A failed call yields a null value with the translated exception, rather than a
            // thrown error.
            return new ConnectkitResult(null, exceptionTranslator.translate(e));
        }
    }

    @Override
    public String toString() {
        return "[sk-connectkit] " + getInterface() + " -> " + getUrl().toString();
    }

    @Override
    public ConnectorExceptionTranslator getExceptionTranslator() {
        return exceptionTranslator;
    }

    @Override
    public void destroy() {
        // No-op; the invoker only holds references and has nothing to release.
        return;
    }

    /**
     * 实现方法调用逻辑
     *
     * @param proxy 接口实现类代理
     * @param methodName 方法名
     * @param parameterTypes 方法参数类型列表
     * @param arguments 方法参数列表
     * @return 方法返回结果
     * @throws Throwable 方法调用的异常
     */
    protected abstract Object doInvoke(T proxy, String methodName, Class<?>[] parameterTypes,
            Object[] arguments) throws Throwable;
}

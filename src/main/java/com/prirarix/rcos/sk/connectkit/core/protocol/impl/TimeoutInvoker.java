/*
 * Decorator that limits how long a call may take. When the invocation carries a positive timeout,
 * the wrapped invoker runs on a named pool from the default ExecutorFactory extension, and the
 * caller waits at most that many milliseconds. If the wait ends in any throwable, including a
 * timeout, the task is cancelled and a failed result with the translated exception is returned.
 * Without a timeout, the call runs on the caller's thread. All other Invoker methods delegate to
 * the wrapped invoker.
 */
package com.prirarix.rcos.sk.connectkit.core.protocol.impl;

import com.prirarix.rcos.sk.base.loader.ExtensionLoader;
import com.prirarix.rcos.sk.connectkit.api.exception.ConnectorExceptionTranslator;
import com.prirarix.rcos.sk.connectkit.api.invocation.ConnectkitResult;
import com.prirarix.rcos.sk.connectkit.api.invocation.Invocation;
import com.prirarix.rcos.sk.connectkit.api.invocation.Result;
import com.prirarix.rcos.sk.connectkit.core.exception.AsyncExceptionTranslator;
import com.prirarix.rcos.sk.connectkit.core.protocol.Invoker;
import com.prirarix.rcos.sk.connectkit.core.protocol.RemoteURL;
import com.prirarix.rcos.sk.connectkit.core.support.threadpool.ExecutorFactory;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.springframework.util.Assert;

/**
 * Description: Timeout invoker.
 *
 * @param <T> 服务接口
 */
public class TimeoutInvoker<T> implements Invoker<T> {

    private final Invoker<T> invoker;

    /**
     * The name passed to the ExecutorFactory to pick the pool; the constructor requires it to
     * contain text.
     */
    private final String executorName;

    /**
     * TimeoutInvoker构造方法
     *
     * @param invoker      服务执行者
     * @param executorName 线程池名称
     */
    public TimeoutInvoker(Invoker<T> invoker, String executorName) {
        Assert.notNull(invoker, "invoker cannot be null");
        Assert.hasText(executorName, "executorName cannot be empty");
        this.invoker = invoker;
        this.executorName = executorName;
    }

    @Override
    public Class<T> getInterface() {
        return invoker.getInterface();
    }

    @Override
    public Result invoke(Invocation invocation) {
        Assert.notNull(invocation, "invocation cannot be null");
        // 超时时间
        long timeout = invocation.getTimeout();
        // A timeout of 0 or less disables the limit; for example, a timeout of 0 runs the call
        // directly on this thread with no pool involved.
        if (timeout > 0) {
            return invokeWithTimeout(invocation, timeout);
        }
        return invoker.invoke(invocation);
    }

    /**
     * invoking with timeout<br>
     *
     * @param invocation specified {@link Invocation}
     * @param timeout    timeout value, in millis
     * @return invoking result
     */
    private Result invokeWithTimeout(Invocation invocation, long timeout) {
        // The task runs on a pool thread; for example, with a timeout of 500, the caller blocks in
        // get for up to 500 ms while that thread makes the call.
        Future<Result> future = getInvokerExecutor().submit(new Callable<Result>() {
            @Override
            public Result call() throws Exception {
                return invoker.invoke(invocation);
            }
        });
        try {
            // On timeout the future is cancelled, so the pool thread is interrupted and released.
            return future.get(timeout, TimeUnit.MILLISECONDS);
        } catch (Throwable e) {
            // cancel(true) is issued for every throwable, including an interrupt of the waiting
            // thread or a failure of the task itself; cancelling a task that has already finished
            // has no effect.
            future.cancel(true);
            // TimeoutException and ExecutionException from get go through the same
            // AsyncExceptionTranslator conversion that AbstractInvoker applies to its failures.
            Throwable convertedException = AsyncExceptionTranslator.convertAsyncException(e);
            return new ConnectkitResult(null, convertedException);
        }
    }

    /**
     * The factory and pool are looked up on every timed call, not cached, so each call uses
     * whatever pool the factory returns for executorName at that moment.
     */
    private ExecutorService getInvokerExecutor() {
        ExtensionLoader<ExecutorFactory> executorFactoryLoader = ExtensionLoader.getExtensionLoader(ExecutorFactory.class);
        ExecutorFactory executorFactory = executorFactoryLoader.getDefaultExtension();
        return executorFactory.getExecutor(executorName);
    }

    @Override
    public ConnectorExceptionTranslator getExceptionTranslator() {
        return invoker.getExceptionTranslator();
    }

    @Override
    public RemoteURL getUrl() {
        return invoker.getUrl();
    }

    @Override
    public boolean isAvailable() {
        return invoker.isAvailable();
    }

    @Override
    public void destroy() {
        invoker.destroy();
    }
}

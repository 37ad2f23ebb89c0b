/*
 * Runs an ordered list of connector interceptors around one call. preProcess goes front to back,
 * postProcess goes back to front, and failureProcess walks backwards from the last interceptor the
 * chain reached. interceptorIndex carries that position from one phase to the next. Because of it,
 * a chain instance belongs to a single invocation and its phases must be called in that order.
 */
package com.prirarix.rcos.sk.connectkit.core.interceptor;

import com.prirarix.rcos.sk.base.log.Logger;
import com.prirarix.rcos.sk.base.log.LoggerFactory;
import com.prirarix.rcos.sk.connectkit.api.interceptor.ConnectorInterceptor;
import com.prirarix.rcos.sk.connectkit.api.invocation.Invocation;
import com.prirarix.rcos.sk.connectkit.api.invocation.Result;

import java.util.List;

import org.springframework.util.Assert;

/**
 * Description: 连接组件拦截器链
 *
 */
public class ConnectorInterceptorChain {

    private static final Logger LOGGER = LoggerFactory.getLogger(ConnectorInterceptorChain.class);

    /**
     * Array form of the same list, taken once at construction and returned by getInterceptors.
     */
    private final ConnectorInterceptor[] interceptorArr;

    private final List<ConnectorInterceptor> interceptorList;

    /**
     * -1 means no interceptor has completed yet; failureProcess then calls nothing.
     */
    private int interceptorIndex = -1;

    public ConnectorInterceptorChain(List<ConnectorInterceptor> interceptorList) {
        Assert.notNull(interceptorList, "interceptorList is null");
        this.interceptorList = interceptorList;
        this.interceptorArr = interceptorList.toArray(new ConnectorInterceptor[0]);
    }

    /**
     * 返回对应的拦截器列表
     * @return 不可修改的拦截器列表
     */
    public ConnectorInterceptor[] getInterceptors() {
        return interceptorArr;
    }

    /**
     * 前置处理
     * @param invocation 数据封装
     * @throws Throwable 拦截器异常
     */
    public void preProcess(Invocation invocation) throws Throwable {
        Assert.notNull(invocation, "invocation is null");

        // On a retry, only interceptors that opt in with processWhenRetrying run their pre-step.
        boolean retrying = invocation.isRetrying();

        for (int i = 0; i < interceptorList.size(); i++) {
            ConnectorInterceptor connectorInterceptor = interceptorList.get(i);
            if (!retrying || connectorInterceptor.processWhenRetrying()) {
                connectorInterceptor.preProcess(invocation);
            }
            // The index moves only after preProcess returns, and it moves for skipped interceptors
            // too. Example: with three interceptors, if the second throws, the index stays 0 and
            // only the first gets failureProcess.
            interceptorIndex = i;
        }
    }

    /**
     * 后置处理
     * @param invocation 数据封装
     * @param result 目标方法的返回结果
     * @throws Throwable 拦截器异常
     */
    public void postProcess(Invocation invocation, Result result) throws Throwable {
        Assert.notNull(invocation, "invocation is null");
        Assert.notNull(result, "result is null");
        // 逆序处理
        for (int i = interceptorList.size() - 1; i >= 0; i--) {
            interceptorList.get(i).postProcess(invocation, result);
            // After a full backward pass the index ends at 0, so a later failureProcess reaches
            // only the first interceptor. If postProcess at i throws, the index keeps the value
            // from the step before.
            interceptorIndex = i;
        }
    }

    /**
     * 失败回调
     * @param invocation 数据封装
     * @param throwable 调用结果
     */
    public void failureProcess(Invocation invocation, Throwable throwable) {
        Assert.notNull(invocation, "invocation is null");
        Assert.notNull(throwable, "throwable is null");

        for (int i = interceptorIndex; i >= 0; i--) {
            ConnectorInterceptor connectorInterceptor = interceptorList.get(i);
            try {
                connectorInterceptor.failureProcess(invocation, throwable);
            } catch (Throwable ex) {
                LOGGER.error("ConnectorInterceptorChain.failureProcess throw exception", ex);
            }
        }
    }
}

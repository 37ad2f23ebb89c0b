package com.prirarix.rcos.sk.connectkit.api.interceptor;

import com.prirarix.rcos.sk.connectkit.api.invocation.Invocation;
import com.prirarix.rcos.sk.connectkit.api.invocation.Result;

import org.springframework.core.Ordered;

/**
 * Description: 拦截器接口
 */
public interface ConnectorInterceptor extends Ordered {

    /**
     * sk-* 规定的 ConnectorInterceptor 应该放在框架后面执行 的Order
     */
    int AFTER_FRAMEWORK_ORDER = 10000;

    /**
     * sk-* 规定的 ConnectorInterceptor 应该放在框架前面执行 的Order
     */
    int BEFORE_FRAMEWORK_ORDER = -10000;

    /**
     * sk-* 规定的 ConnectorInterceptor 默认Order
     */
    int DEFAULT_FRAMEWORK_ORDER = 0;

    /**
     * 前置处理
     *
     * @param invocation invocation
     * @throws Throwable 前置处理遇到异常可以抛出
     */
    void preProcess(Invocation invocation) throws Throwable;

    /**
     * 后置处理
     *
     * @param invocation invocation
     * @param result result
     * @throws Throwable 后置处理遇到异常可以抛出
     */
    void postProcess(Invocation invocation, Result result) throws Throwable;

    /**
     * 失败后的回调
     *
     * @param invocation invocation
     * @param throwable throwable
     */
    void failureProcess(Invocation invocation, Throwable throwable);

    /**
     * 获取拦截器生效场景角色类型
     *
     * @return 角色类型 不能使用 @Nullable
     */
    ConnectorInterceptorRole[] getInterceptorRole();

    /**
     * Lower order values run first under Spring Ordered. BEFORE_FRAMEWORK_ORDER (-10000) runs
     * ahead of the sk-* default of 0, and AFTER_FRAMEWORK_ORDER (10000) runs behind it. Keep
     * custom values outside that range to stay clearly before or after.
     */
    @Override
    int getOrder();

    /**
     * 判断当前拦截器在重试过程调用时是否需要处理
     *
     * @return true 在重试过程调用时也处理
     */
    boolean processWhenRetrying();
}

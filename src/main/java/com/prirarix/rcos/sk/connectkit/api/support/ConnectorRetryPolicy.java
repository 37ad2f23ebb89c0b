package com.prirarix.rcos.sk.connectkit.api.support;

import org.springframework.core.Ordered;

/**
 * Description: Connectkit重试策略
 */
public interface ConnectorRetryPolicy extends Ordered {

    /**
     * 框架提供的默认retry策略
     * 实现自定义的重试策略后仅需设置该Bean的类型为实现类类型
     * <code>
     * &#64;Bean &#64;Component(ConnectorRetryPolicy.DEFAULT_RETRY_POLICY)
     * public MyRetryPolicy myRetryPolicy(){
     *         // return ConnectorRetryPolicy实现类
     *     }
     * </code>
     */
    String DEFAULT_RETRY_POLICY = "defaultRetryPolicy";

    /**
     * 框架中存在的ConnectorRetryPolicy 实现类 FRAMEWORK_ORDER
     */
    int FRAMEWORK_ORDER = 0;

    /**
     * sk-* 规定的 ConnectorRetryPolicy 应该放在框架后面执行 的Order
     */
    int AFTER_FRAMEWORK_ORDER = 1000;

    /**
     * 能否重试异常判断
     *
     * @param throwable throwable 异常
     * @return 重试异常 true
     */
    boolean canRetry(Throwable throwable);
}

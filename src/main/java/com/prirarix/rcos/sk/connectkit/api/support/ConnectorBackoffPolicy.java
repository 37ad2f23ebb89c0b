package com.prirarix.rcos.sk.connectkit.api.support;

/**
 * Description: 重试退避策略
 */
public interface ConnectorBackoffPolicy {

    /**
     * 框架提供的默认backoff策略
     * 实现自定义的退避策略后仅需设置该Bean的类型为实现类类型
     * <code>
     * &#64;Bean &#64;Component(ConnectorBackoffPolicy.DEFAULT_BACKOFF_POLICY)
     *     public MyBackoffPolicy myBackoffPolicy(){
     *     // return ConnectorBackoffPolicy实现类
     *     }
     * </code>
     */
    String DEFAULT_BACKOFF_POLICY = "defaultBackoffPolicy";

    /**
     * 退避
     *
     * @param context 退避上下文 框架提供累计退避时常,当此次时常,已重试次数 见 {@link ConnectorBackoffContext}
     * @throws InterruptedException InterruptedException 中断异常
     */
    void backoff(ConnectorBackoffContext context) throws InterruptedException;
}

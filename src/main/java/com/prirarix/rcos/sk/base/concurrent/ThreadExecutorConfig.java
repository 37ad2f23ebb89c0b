package com.prirarix.rcos.sk.base.concurrent;

/**
 * Description: 返回线程池参数方法
 */
public interface ThreadExecutorConfig {

    /**
     * 返回线程池名称
     *
     * @return 线程池名称
     */
    String getTheadPoolName();

    /**
     * 返回线程池最大线程数
     *
     * @return 最大线程数
     */
    int getPoolMax();

    /**
     * 返回线程池队列大小
     *
     * @return 线程池队列大小
     */
    int getQueueMax();

    /**
     * 获取启动线程池时，是否在线程名后添加 行号
     *
     * @return true：表示添加
     */
    boolean isAddStartLocation();


}

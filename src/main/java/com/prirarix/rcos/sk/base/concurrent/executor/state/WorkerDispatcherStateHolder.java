package com.prirarix.rcos.sk.base.concurrent.executor.state;

import java.util.concurrent.TimeUnit;

/**
 * Description: 工作线程调度器状态管理者
 */
public interface WorkerDispatcherStateHolder {

    /**
     * Description: 获取状态处理器
     *
     * @return 状态处理器
     */
    WorkerDispatcherStateHandler loadHandler();

    /**
     * Description: 关闭
     * @return 是否成功，若已被关闭或不处于运行中状态，则转化失败
     */
    boolean shutdown();

    /**
     * Description: 是否已终结
     * @return 已终结则true，否则false
     */
    boolean isTerminated();

    /**
     * Description: 是否运行中
     * @return 是则true，否则false
     */
    boolean isRunning();

    /**
     * Description: 是否关闭中
     * @return 是则true，否则false
     */
    boolean isShutdown();

    /**
     * Description: 等待终结
     * @param timeout 等待超时时长
     * @param unit 单位
     * @return 是否成功等待到终结信号
     * @throws InterruptedException 中断异常
     */
    boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException;

}

package com.prirarix.rcos.sk.base.concurrent.kernel;

import com.prirarix.rcos.sk.base.concurrent.executor.queue.WorkerQueue;

/**
 * Description: 并发包内核门面<br>
 */
public interface KernelFacade {


    /**
     * 注册任务定时器
     *
     * @param runnable 任务
     */
    void registerRunnable(KernelTaskRunnable runnable);

    /**
     * 去除注册的定时器任务
     *
     * @param runnable 任务
     * @return 移除成功返回true。失败返回false
     */
    boolean unRegisterRunnable(KernelTaskRunnable runnable);

    /**
     * 向就绪队列中添加一个工作者队列
     *
     * @param queue 工作者队列
     * @return 添加成功返回true。失败返回false
     */
    boolean addToReadyQueue(WorkerQueue queue);

}

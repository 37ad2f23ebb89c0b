package com.prirarix.rcos.sk.base.concurrent.executor.queue;

import com.prirarix.rcos.sk.base.concurrent.executor.worker.Worker;

import java.util.List;

/**
 * Description: 工作者队列
 */
public interface WorkerQueue {

    /**
     * Description: 按照提交时间与优先级进行排队
     *
     * @param worker 工作者
     * @return 入队成功则true，否则false
     * @throws InterruptedException 中断异常
     */
    boolean put(Worker<?> worker) throws InterruptedException;

    /**
     * Description: 获取最优先执行的工作者
     *
     * @return 工作者(队列为空时为null)
     */
    Worker<?> peek();

    /**
     * Description: 移除工作者
     *
     * @param worker 工作者
     * @return 移除成功则true，否则false
     */
    boolean remove(Worker<?> worker);

    /**
     * Description: 取消（中断非正在执行的）所有周期性工作者
     */
    void cancelAllPeriodicWorkers();

    /**
     * Description: 清理所有工作者
     *
     * @return 清理到的所有已被取消(中断)的工作者
     */
    List<Worker<?>> clearAllWorkers();

    /**
     * Description: 获取当前队列中的所有工作者数
     *
     * @return 数量
     */
    int size();

}

package com.prirarix.rcos.sk.base.concurrent.kernel.handler;

import java.util.concurrent.Executor;

/**
 * Description: 任务队列调度处理器
 * <p>
 * 调度并驱动队列中的任务运行（队列将按自己的规则对任务进行排序）
 * <p>
 * 
 *
 */
public interface QueueDispatchHandler {

    /**
     * 调度并驱动队列中的任务运行
     * <p>
     * 注意：队列将按自己的规则对任务进行排序，需要排在队列前面的任务优先被驱动执行。
     * 
     * @param executor 执行器
     * @return 本次调度执行的任务数
     */
    int dispatch(Executor executor);
}

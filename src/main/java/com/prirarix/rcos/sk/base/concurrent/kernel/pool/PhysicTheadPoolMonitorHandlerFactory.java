/*
 * Builds the three monitor handlers for one physical thread pool. One checks the active thread
 * count read from the executor. The other two report cumulative execution and the longest task,
 * and both read the same run-time recorder owned by that executor. The returned list has the type
 * that PhysicExecutorMonitor takes as its handler list.
 */
package com.prirarix.rcos.sk.base.concurrent.kernel.pool;

import com.google.common.collect.Lists;
import com.prirarix.rcos.sk.base.concurrent.kernel.monitor.KernelMonitorHandler;

import java.util.List;

import org.springframework.util.Assert;

/**
 * Description: 物理线程池监控器处理工厂
 */
public class PhysicTheadPoolMonitorHandlerFactory {

    /**
     * 创建物理线程池监控器处理器
     *
     * @param phyExecutor 物理线程池
     * @return 物理线程池监控器处理器
     */
    public static List<KernelMonitorHandler> createMoninitorHandlerList(PhysicThreadPoolExecutor phyExecutor) {
        Assert.notNull(phyExecutor, "phyExecutor is not null");

        PhysicsThreadRunnngTimeRecorder recorder = phyExecutor.getRecroder();
        // The recorder comes from the executor itself, so the handlers report on runs from that
        // pool's threads. A null recorder fails here with IllegalArgumentException.
        Assert.notNull(recorder, "recorder is not null");

        List<KernelMonitorHandler> handlerList = Lists.newLinkedList();

        // 当前活动的线程数
        handlerList.add(new PhysicThreadCountMonitorHandler(phyExecutor));

        // 累计执行情况
        handlerList.add(new PhysicThreadExecuteMonitorHandler(recorder));

        // 执行时间最长的任务
        handlerList.add(new PhysicThreadLongestTaskMonitorHandler(recorder));

        // List order sets the order of log lines in each cycle: thread count, then totals, then
        // longest task.
        return handlerList;
    }

    /**
     * 私有化构造函数
     */
    private PhysicTheadPoolMonitorHandlerFactory() {
    }
}

/*
 * Static factory that cannot be instantiated; it checks the delay and returns a new holder,
 * already in the RUNNING state.
 */
package com.prirarix.rcos.sk.base.concurrent.executor.state;

import com.prirarix.rcos.sk.base.concurrent.delay.RefreshableTimeDelay;

import org.springframework.util.Assert;

/**
 * Description: 工作线程调度器状态持有者工厂
 */
public class WorkerDispatcherStateHolderFactory {

    /**
     * Description: 创建工作线程调度器状态持有者
     *
     * @param timeDelay 延时计时器
     * @return WorkerDispatcherStateHolder
     */
    public static WorkerDispatcherStateHolder createWorkerDispatcherStateHolder(RefreshableTimeDelay timeDelay) {
        // The holder constructor checks the same condition again.
        Assert.notNull(timeDelay, "timeDelay is not null");
        return new DefaultWorkerDispatcherStateHolder(timeDelay);
    }

    private WorkerDispatcherStateHolderFactory() {

    }

}

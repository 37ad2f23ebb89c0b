/*
 * Logs the pool's active thread count each time it is called. It logs at error level when the
 * count is above 80% of the pool maximum, and at debug level otherwise.
 */
package com.prirarix.rcos.sk.base.concurrent.kernel.pool;

import com.prirarix.rcos.sk.base.concurrent.kernel.monitor.KernelMonitorHandler;
import com.prirarix.rcos.sk.base.concurrent.logger.ConcurrentMonitorLogger;

import org.springframework.util.Assert;

/**
 * Description: 物理线程池物理线程数监控处理
 */
class PhysicThreadCountMonitorHandler implements KernelMonitorHandler {

    private final PhysicThreadPoolExecutor executor;

    PhysicThreadCountMonitorHandler(PhysicThreadPoolExecutor executor) {
        Assert.notNull(executor, "executor is not null");
        this.executor = executor;
    }

    @Override
    public void execute() {
        int activeCount = executor.getActiveCount();
        // MAX_POOL_SIZE is 3000, so the threshold is 2400.0. With 2400 active threads this logs at
        // debug, and with 2401 it logs at error.
        if (activeCount > PhysicThreadPoolExecutor.MAX_POOL_SIZE * 0.8) {
            ConcurrentMonitorLogger.error("物理线程池的活动线程数=[" + activeCount + "]，目前物理线程使用率极高，请确认框架或业务是否存在线程泄露的bug");
        } else {
            ConcurrentMonitorLogger.debug("物理线程池的活动线程数=[" + activeCount + "]");
        }
    }


}

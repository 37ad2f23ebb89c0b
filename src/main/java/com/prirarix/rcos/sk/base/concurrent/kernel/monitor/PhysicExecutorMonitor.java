/*
 * Runs a list of monitor handlers again and again on a schedule. The one-minute fixed-delay timing
 * passed to the refreshable time-delay base class sets when runs happen. Each run calls every
 * handler's execute in list order. isTerminated always returns false, so the task never reports
 * itself finished.
 */
package com.prirarix.rcos.sk.base.concurrent.kernel.monitor;

import com.prirarix.rcos.sk.base.concurrent.delay.TimeDelayFactoryBuilder;
import com.prirarix.rcos.sk.base.concurrent.delay.support.AbstractRefreshableTimeDelaySupport;
import com.prirarix.rcos.sk.base.concurrent.kernel.KernelTaskRunnable;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Description: 物理线程池监控
 */
public class PhysicExecutorMonitor extends AbstractRefreshableTimeDelaySupport implements KernelTaskRunnable {

    private final List<KernelMonitorHandler> handlerList;

    /**
     * 构造函数，传入监控事件处理器
     *
     * @param handlerList 线程池监控事件处理器
     */
    public PhysicExecutorMonitor(List<KernelMonitorHandler> handlerList) {
        // Both delay values are one minute.
        super(TimeDelayFactoryBuilder.build().newFixedDelayDelay(1L, 1L, TimeUnit.MINUTES));
        this.handlerList = handlerList;
    }

    /**
     * 获取当前线程池监控信息
     */
    @Override
    public void run() {
        // Handlers run one after another on the calling thread. An exception from one is not
        // caught here, so the handlers after it are skipped for that run.
        for (KernelMonitorHandler handler : handlerList) {
            handler.execute();
        }
    }

    /**
     * 监控任务是否终止
     *
     * @return 始终返回false，监控任务不会终止
     */
    @Override
    public boolean isTerminated() {
        return false;
    }
}

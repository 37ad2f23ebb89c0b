/*
 * Logs the longest run the shared recorder has seen so far: its class, its start and end as Date,
 * and its length in ms. Nothing is logged until the first run has been recorded.
 */
package com.prirarix.rcos.sk.base.concurrent.kernel.pool;

import com.prirarix.rcos.sk.base.concurrent.kernel.monitor.KernelMonitorHandler;
import com.prirarix.rcos.sk.base.concurrent.logger.ConcurrentMonitorLogger;

import java.util.Date;

import org.springframework.util.Assert;

/**
 * Description: 物理线程执行最长的线程
 */
class PhysicThreadLongestTaskMonitorHandler implements KernelMonitorHandler {

    private final PhysicsThreadRunnngTimeRecorder recorder;

    PhysicThreadLongestTaskMonitorHandler(PhysicsThreadRunnngTimeRecorder recorder) {
        Assert.notNull(recorder, "recorder is not null");
        this.recorder = recorder;
    }

    @Override
    public void execute() {
        PhysicsThreadRunnngTimeRecorder.LongestTaskRecord longestTaskRecord = recorder.getLongestTaskRecord();
        // The record stays null until the recorder's first record call completes.
        if (longestTaskRecord == null) {
            return;
        }

        // Only the class is logged, not the weakly held object, so this line still works after the
        // task object has been collected.
        ConcurrentMonitorLogger.debug("当前执行时间最长的任务[" + longestTaskRecord.getTaskClass()
                + "], 开始时间[" + new Date(longestTaskRecord.getStartTime())
                + "], 结束时间[" + new Date(longestTaskRecord.getEndTime())
                + "], 本次运行时长[" + longestTaskRecord.getDiff() + "]ms");
    }
}

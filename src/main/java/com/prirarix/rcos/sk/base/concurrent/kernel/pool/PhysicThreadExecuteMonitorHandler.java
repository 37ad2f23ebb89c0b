/*
 * Each time it is called, logs the recorder's cumulative run count, its cumulative run time, and
 * the mean run time per run.
 */
package com.prirarix.rcos.sk.base.concurrent.kernel.pool;

import com.prirarix.rcos.sk.base.concurrent.kernel.monitor.KernelMonitorHandler;
import com.prirarix.rcos.sk.base.concurrent.logger.ConcurrentMonitorLogger;

import org.springframework.util.Assert;

/**
 * Description: 物理线程执行情况进行监控
 */
class PhysicThreadExecuteMonitorHandler implements KernelMonitorHandler {

    private final PhysicsThreadRunnngTimeRecorder recorder;

    PhysicThreadExecuteMonitorHandler(PhysicsThreadRunnngTimeRecorder recorder) {
        Assert.notNull(recorder, "recorder is not null");
        this.recorder = recorder;
    }

    @Override
    public void execute() {
        // The two counters are read separately. If a record lands between the reads, the time
        // total can include one run that the count does not.
        long totalTaskCount = recorder.getTotalTaskCount();
        long totalTaskTimeMills = recorder.getTotalTaskTimeMills();

        // The count check avoids dividing by zero before any run is recorded. The mean uses
        // integer division, so 7 runs totalling 100 ms report 14 ms per run.
        ConcurrentMonitorLogger.debug("累计执行次数[" + totalTaskCount + "]次, 累计执行时长["
                + totalTaskTimeMills + "]ms, 平均执行时长["
                + (totalTaskCount > 0 ? totalTaskTimeMills / totalTaskCount : 0) + "]ms/次");
    }
}

/*
 * Times one run of the wrapped runnable and reports it to the recorder, whether the run returns
 * normally or throws.
 */
package com.prirarix.rcos.sk.base.concurrent.kernel.pool;

import com.prirarix.rcos.sk.base.concurrent.wrapper.RunnableWrapper;

import org.springframework.util.Assert;

/**
 * Description: 线程任务执行时长记录
 */
class ThreadRunnngTimeRecordRunnable implements Runnable, RunnableWrapper {

    private final PhysicsThreadRunnngTimeRecorder recorder;

    private final Runnable run;

    ThreadRunnngTimeRecordRunnable(PhysicsThreadRunnngTimeRecorder recorder, Runnable run) {
        Assert.notNull(recorder, "recorder is not null");
        Assert.notNull(run, "run is not null");

        this.recorder = recorder;
        this.run = run;
    }

    /**
     * Returns the inner runnable so unwrapping code can reach past this wrapper.
     */
    @Override
    public Runnable unwrap() {
        return this.run;
    }

    @Override
    public void run() {
        long startTime = System.currentTimeMillis();
        try {
            run.run();
        } finally {
            // Runs in finally, so a run that throws is still recorded and its exception still
            // propagates. If record itself throws, that exception replaces the run's.
            recorder.record(startTime, run);
        }
    }
}

/*
 * Keeps pool-wide run statistics that many threads update at once: a run count, a summed duration
 * in ms, and the single longest run seen. Wrappers call record after each run, and monitor
 * handlers read through the getters. All state is held in atomics without locks. The longest
 * record is replaced by compare-and-set only when a strictly longer run arrives.
 */
package com.prirarix.rcos.sk.base.concurrent.kernel.pool;

import com.prirarix.rcos.sk.base.concurrent.util.UnWrapUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.springframework.util.Assert;

/**
 * Description: 物理线程运行信息记录
 */
class PhysicsThreadRunnngTimeRecorder {

    /**
     * Incremented once per record call and never reset.
     */
    private final AtomicLong totalExecuteCount = new AtomicLong(0L);

    /**
     * Sum of each run's endTime minus startTime, in ms.
     */
    private final AtomicLong totalExecuteMills = new AtomicLong(0L);

    /**
     * Null until the first record call.
     */
    private final AtomicReference<LongestTaskRecord> longestTaskRecordHolder = new AtomicReference<>();

    /**
     * 记录当前任务执行情况
     *
     * @param startTime 任务开始执行时间
     * @param run       任务
     */
    void record(long startTime, Runnable run) {

        // A System.currentTimeMillis value passes this check. Zero or a negative value throws
        // IllegalArgumentException.
        Assert.isTrue(startTime > 0L, "startTime > 0");

        Assert.notNull(run, "run is not null");

        // The end time is taken here, so record must be called as soon as the run ends.
        long endTime = System.currentTimeMillis();

        // Count and sum are updated in two separate steps, so a reader between them can see the
        // new count with the old sum.
        totalExecuteCount.incrementAndGet();
        totalExecuteMills.addAndGet(endTime - startTime);

        recordLongestTask(startTime, endTime, run);
    }

    private void recordLongestTask(long startTime, long endTime, Runnable run) {
        long diff = endTime - startTime;
        LongestTaskRecord oldRecord;
        LongestTaskRecord newRecord;
        // Compare-and-set loop: reread the holder, and stop if the current record is as long or
        // longer. Otherwise try to swap in a new record, and if another thread swapped first,
        // retry against its record. Example: the holder is at 50 ms and two threads bring 80 and
        // 120 ms. If 80 wins, the 120 thread retries and replaces it; if 120 wins, the 80 thread
        // returns.
        do {
            oldRecord = longestTaskRecordHolder.get();
            if (!shouldUpdateRecord(oldRecord, diff)) {
                return;
            }
            // The run is unwrapped so the record names the underlying object rather than a
            // wrapper. This only happens when a new record is about to be built.
            Object taskObject = UnWrapUtil.nativeObject(run);
            newRecord = new LongestTaskRecord(startTime, endTime, taskObject);
        } while (!longestTaskRecordHolder.compareAndSet(oldRecord, newRecord));
    }

    private boolean shouldUpdateRecord(LongestTaskRecord oldRecord, long diff) {
        if (oldRecord == null) {
            return true;
        }
        // Strictly greater: a run equal in length to the current longest keeps the earlier record.
        return oldRecord.getDiff() < diff;
    }

    /**
     * 获取总执行任务数
     *
     * @return 总执行任务数
     */
    public long getTotalTaskCount() {
        return totalExecuteCount.get();
    }

    /**
     * 获取总执行任务时长
     *
     * @return 总执行任务时长，单位ms
     */
    public long getTotalTaskTimeMills() {
        return totalExecuteMills.get();
    }

    /**
     * 获取目前执行时间最长的任务信息
     *
     * @return 执行时间最长的任务
     */
    public LongestTaskRecord getLongestTaskRecord() {
        return longestTaskRecordHolder.get();
    }

    /**
     * Description: 执行时间最长的任务
     */
    public static class LongestTaskRecord {

        private final long startTime;

        private final long endTime;

        /**
         * Weak, so keeping the record does not keep the task alive. getTaskObject returns null
         * once the task is collected, while taskClass stays available.
         */
        private final WeakReference<Object> taskObjectWeakRef;

        private final Class taskClass;

        private LongestTaskRecord(long startTime, long endTime, Object taskObject) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.taskObjectWeakRef = new WeakReference<>(taskObject);
            // taskObject must be non-null, or getClass throws NullPointerException.
            this.taskClass = taskObject.getClass();
        }

        /**
         * Computed from the stored times. For a record built by record(), this equals the duration
         * that won the comparison.
         */
        public long getDiff() {
            return endTime - startTime;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public Class getTaskClass() {
            return taskClass;
        }

        public Object getTaskObject() {
            return taskObjectWeakRef.get();
        }
    }
}

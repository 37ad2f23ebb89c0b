/*
 * Bounded delay queue of workers. A semaphore with queueMax permits caps how many sit in the
 * queue: put takes one permit, and remove gives it back only when it actually takes a worker out.
 * Periodic workers wait for a permit, while other workers are refused when none is free. A
 * weak-keyed map records every worker put and keeps periodic, uncancelled ones after removal, so
 * the bulk cancel and clear methods can reach workers that are not in the queue at that moment.
 */
package com.prirarix.rcos.sk.base.concurrent.executor.queue;

import com.google.common.collect.Lists;
import com.prirarix.rcos.sk.base.concurrent.executor.worker.Worker;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.Semaphore;

import org.springframework.util.Assert;

/**
 * Description: Worker-Queue的默认实现
 */
class DefaultWorkerQueue implements WorkerQueue {

    /**
     * Shared dummy value, so the map works as a weak set.
     */
    private static final Object PLACE_HOLDER = new Object();

    private final DelayQueue<Worker<?>> queue;

    /**
     * 弱引用记录已入队的工作者
     */
    private final Map<Worker<?>, Object> historyWorkerWeakMap;

    /**
     * 信号量用于限制队列长度
     */
    private final Semaphore semaphore;

    DefaultWorkerQueue(int queueMax) {
        Assert.isTrue(queueMax > 0, "queueMax > 0");
        this.queue = new DelayQueue<Worker<?>>();
        this.historyWorkerWeakMap = Collections.synchronizedMap(new WeakHashMap<>());
        this.semaphore = new Semaphore(queueMax);
    }

    @Override
    public boolean put(Worker<?> worker) throws InterruptedException {
        Assert.notNull(worker, "worker is not null");

        if (worker.isCancelled()) {// 已取消
            return false;
        }

        if (worker.isPeriodic()) {// 周期性任务必须保障执行（堵塞）
            semaphore.acquire();
        } else {// 非周期性任务
            if (!semaphore.tryAcquire()) {// 无锁资源，则任务放弃执行
                return false;
            }
        }

        // The permit is taken before the DelayQueue insert, and that queue is unbounded, so
        // entries stay within queueMax.
        queue.put(worker);
        historyWorkerWeakMap.put(worker, PLACE_HOLDER);
        return true;
    }

    @Override
    public Worker<?> peek() {
        // DelayQueue.peek returns the earliest head even when it is not yet due; cancelled heads
        // are removed and the loop tries again.
        for (;;) {
            Worker<?> worker = queue.peek();
            if (worker == null) {
                return null;
            }

            if (worker.isCancelled()) {// 被取消的，移除
                this.remove(worker);
                continue;
            }

            return worker;
        }
    }

    @Override
    public boolean remove(Worker<?> worker) {
        Assert.notNull(worker, "worker is not null");

        boolean remove = queue.remove(worker);// 队列数通过queue判定

        if (remove) {// 队列内存在
            // Releasing only on a real removal keeps permits matched to queued workers, so
            // removing the same worker twice cannot raise the bound.
            semaphore.release();// 释放锁资源
        }

        // A periodic, uncancelled worker keeps its history entry, so the bulk methods can still
        // find it after it has been taken out to run.
        if (worker.isCancelled() || !worker.isPeriodic()) {// 任务状态为已取消或未周期性，则移除引用
            historyWorkerWeakMap.remove(worker);
        }

        return remove;
    }

    @Override
    public void cancelAllPeriodicWorkers() {
        List<Worker<?>> workerList = Lists.newLinkedList();
        // Iterating a synchronizedMap view requires holding the map's own lock.
        synchronized (historyWorkerWeakMap) {
            for (Iterator<Worker<?>> iterator = historyWorkerWeakMap.keySet().iterator(); iterator.hasNext();) {
                Worker<?> worker = iterator.next();
                if (worker.isPeriodic()) {// 为周期性任务
                    iterator.remove();
                    workerList.add(worker);
                }
            }
        }

        for (Worker<?> worker : workerList) {
            // cancel(false) lets a worker that is already running finish; cancel and removal run
            // after the map lock is released.
            worker.cancel(false);
            this.remove(worker);
        }
    }

    @Override
    public List<Worker<?>> clearAllWorkers() {
        List<Worker<?>> workerList = Lists.newLinkedList();
        synchronized (historyWorkerWeakMap) {
            for (Iterator<Worker<?>> iterator = historyWorkerWeakMap.keySet().iterator(); iterator.hasNext();) {
                Worker<?> worker = iterator.next();
                iterator.remove();
                workerList.add(worker);
            }
        }

        List<Worker<?>> result = Lists.newLinkedList();
        for (Worker<?> worker : workerList) {
            // The worker leaves the queue before cancel(true) interrupts a running one; only
            // workers whose cancel returned true are returned.
            this.remove(worker);
            if (worker.cancel(true)) {// 中断正在执行的任务
                result.add(worker);
            }
        }

        return result;
    }

    @Override
    public int size() {
        // Counts every queued worker, including those not yet due.
        return queue.size();
    }

}

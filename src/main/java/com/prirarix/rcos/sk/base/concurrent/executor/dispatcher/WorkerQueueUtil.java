/*
 * Turns workers left in a queue back into plain Runnables for shutdownNow. Each worker is
 * unwrapped to its underlying task, and the task is adapted when it is a Callable.
 */
package com.prirarix.rcos.sk.base.concurrent.executor.dispatcher;

import com.google.common.collect.Lists;
import com.prirarix.rcos.sk.base.concurrent.executor.worker.Worker;
import com.prirarix.rcos.sk.base.concurrent.util.UnWrapUtil;
import com.prirarix.rcos.sk.base.concurrent.wrapper.RunnableWrapCallableWrapper;

import java.util.List;
import java.util.concurrent.Callable;

import org.springframework.util.Assert;

/**
 * Description: 任务队列工具包
 */
class WorkerQueueUtil {

    /**
     * 将剩余未执行的任务由Worker转为Runnable/Callable
     *
     * @param unfinishedWorkerList 剩余未执行的任务
     * @return 将Worker转换为对应的Runnable或Callable后的List对象
     */
    static List<Runnable> unwrapWorkers(List<Worker<?>> unfinishedWorkerList) {
        Assert.notNull(unfinishedWorkerList, "unfinishedWorkerList is not null");

        // An empty input yields an empty linked list, and the output keeps the order of the input
        // list.
        List<Runnable> runnableList = Lists.newLinkedList();
        for (Worker<?> worker : unfinishedWorkerList) {
            runnableList.add(wrapToRunnable(UnWrapUtil.nativeObject(worker)));
        }
        return runnableList;
    }

    private static Runnable wrapToRunnable(Object object) {
        // Runnable is tested first, so an object that is both Runnable and Callable is returned as
        // is; anything that is neither fails with IllegalStateException.
        if (object instanceof Runnable) {
            return (Runnable) object;
        } else if (object instanceof Callable) {
            return new RunnableWrapCallableWrapper<>((Callable) object);
        }
        throw new IllegalStateException("类型[" + object.getClass() + "]无法转换为runnable");
    }

    private WorkerQueueUtil() {

    }
}

package com.prirarix.rcos.sk.base.concurrent.executor.queue;

/**
 * Description: Worker-Queue工厂
 */
public class WorkerQueueFactory {

    /**
     * Description: 获取队列
     *
     * @param queueMax 队列最大长度
     * @return WorkerQueue
     */
    public static WorkerQueue newLocalWorkerQueue(int queueMax) {
        // Each call returns a new, independent queue; queueMax must be positive.
        return new DefaultWorkerQueue(queueMax);
    }

    private WorkerQueueFactory() {

    }

}

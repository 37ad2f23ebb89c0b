package com.prirarix.rcos.sk.base.concurrent.executor.dispatcher;

import com.prirarix.rcos.sk.base.concurrent.executor.worker.Worker;

/**
 * Description: 线程池任务拒绝处理接口
 */
public interface WorkerDispatcherRejectedExecutionHandler {

    /**
     * 当无法将新的任务添加到调度队列时，进行后续处理。
     * 具体实现方式不做要求，可以抛出异常，可以日志记录
     *
     * @param worker 新的任务
     */
    <V> void rejectedExecution(Worker<V> worker) throws InterruptedException;
}

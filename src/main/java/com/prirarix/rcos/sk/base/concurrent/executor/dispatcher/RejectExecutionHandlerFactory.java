/*
 * Supplies the default rejection handler, creating a new instance on each call.
 */
package com.prirarix.rcos.sk.base.concurrent.executor.dispatcher;

/**
 * Description: 线程池任务拒绝处理器创建工厂类
 */
class RejectExecutionHandlerFactory {

    static WorkerDispatcherRejectedExecutionHandler defaultRejectedExecutionHandler() {
        return new DefaultWorkerDispatcherRejectedExecutionHandler();
    }
}

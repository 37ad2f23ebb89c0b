package com.prirarix.rcos.sk.base.concurrent.executor.registry;

import com.prirarix.rcos.sk.base.concurrent.ThreadExecutor;
import com.prirarix.rcos.sk.base.concurrent.executor.dispatcher.WorkerDispatcher;
import com.prirarix.rcos.sk.base.concurrent.kernel.KernelTaskRunnable;

/**
 * Description: 线程池注册表，用于映射线程池名称与ThreadExecutor，防止线程池名称重复
 */
public interface ThreadExecutorRegistry extends KernelTaskRunnable {

    /**
     * Description: 注册，注册信息由弱引用保存
     *
     * @param threadExecutor 线程执行器
     * @param workerDispatcher 对应的调度器
     */
    void register(ThreadExecutor threadExecutor, WorkerDispatcher workerDispatcher);

    /**
     * Description: 检查是否已存在该线程池名称（若存在，则抛出异常）
     *
     * @param threadPoolName 线程池名称
     */
    void checkExistThreadPoolName(String threadPoolName);

    /**
     * Description: 根据线程池名称查找线程执行器
     *
     * @param threadPoolName 线程池名称
     * @return 存在则返回（否则返回null）
     */
    ThreadExecutor findThreadExecutorByThreadPoolName(String threadPoolName);

    /**
     * Description: 取消注册
     *
     * @param threadExecutor 线程执行器
     */
    void unregister(ThreadExecutor threadExecutor);

    /**
     * Description: 清理所有线程池工作者
     */
    void clearAllWorkers();

}

package com.prirarix.rcos.sk.base.concurrent.bootstrap;

import com.prirarix.rcos.sk.base.concurrent.executor.registry.ThreadExecutorRegistry;
import com.prirarix.rcos.sk.base.concurrent.kernel.KernelFacade;

/**
 * Description: 线程池总管，此类实例化后，将启动KernelBootStrap相关线程，并初始化ThreadExecutorRegistry，
 * 在未调用destroy前，不可清空或修改实例内部依赖的ThreadExecutorRegistry、kernelBootStrap，
 * getRegistry将继续获取同一个ThreadExecutorRegistry
 * 提供给实现类在应用停止状态下初始化或清理多线程工作内容，完成多线程支持内容的生命周期管理的接口
 */
public interface ThreadExecutorBootstrap {

    /**
     * 销毁该ThreadExecutorBootstrap，一经销毁，资源将被完全回收
     */
    void destroy();

    /**
     * 获取ThreadExecutorRegistry
     * @return ThreadExecutorRegistry
     */
    ThreadExecutorRegistry getRegistry();

    /**
     * 清空多线程组件上的所有任务并暂停
     */
    void clearAndSuspend();

    /**
     * 重启多线程组件
     */
    void resume();

    /**
     * 获取KernelFacade
     * @return KernelFacade
     */
    KernelFacade getKernelFacade();
}

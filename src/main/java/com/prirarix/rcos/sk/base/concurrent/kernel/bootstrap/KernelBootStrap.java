package com.prirarix.rcos.sk.base.concurrent.kernel.bootstrap;

import com.prirarix.rcos.sk.base.concurrent.kernel.KernelFacade;

/**
 * Description: 线程池内核启动器
 */

public interface KernelBootStrap {

    /**
     * 销毁内核执行器
     */
    void destroy();

    /**
     * 返回内核对象实例
     *
     * @return 内核实例
     */
    KernelFacade getFacade();

    /**
     * 挂起内核调度线程，停止取任务执行
     */
    void suspend();


    /**
     * 恢复内核调度线程，开始取任务执行
     */
    void resume();
}

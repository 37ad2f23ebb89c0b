/*
 * Static factory that checks the runnable array for null and then builds the default bootstrap,
 * which starts the kernel at once.
 */
package com.prirarix.rcos.sk.base.concurrent.kernel.bootstrap;

import com.prirarix.rcos.sk.base.concurrent.kernel.KernelTaskRunnable;

import org.springframework.util.Assert;

/**
 * Description: 内核启动器工厂类
 */

public class KernelBootStrapFactory {

    /**
     * Private so the class is used only through its static method.
     */
    private KernelBootStrapFactory() {

    }

    /**
     * 创建一个线程池内核BootStrap, 创建内核后，在内核任务队列中注入kernelTaskRunnables
     *
     * @param kernelTaskRunnables 内核Runnable
     * @return 内核实例
     */
    public static KernelBootStrap newKernelBootStrap(KernelTaskRunnable[] kernelTaskRunnables) {
        // A null array fails here with IllegalArgumentException before any executor or thread is
        // created.
        Assert.notNull(kernelTaskRunnables, "kernelTaskRunnables is not null");
        return new DefaultKernelBootStrap(kernelTaskRunnables);
    }
}

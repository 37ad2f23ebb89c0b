/*
 * Static factory that cannot be instantiated; each call returns a new registry whose
 * implementation class stays package-private.
 */
package com.prirarix.rcos.sk.base.concurrent.executor.registry;

/**
 * Description: ThreadExecutorRegistry的工厂
 */
public class ThreadExecutorRegistryFactory {

    /**
     * Description: 获取ThreadExecutorRegistry
     *
     * @return ThreadExecutorRegistry
     */
    public static ThreadExecutorRegistry newRegistry() {
        return new DefaultThreadExecutorRegistry();
    }

    private ThreadExecutorRegistryFactory() {

    }

}

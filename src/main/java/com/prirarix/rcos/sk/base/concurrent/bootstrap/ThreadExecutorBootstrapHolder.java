/*
 * Keeps one process-wide ThreadExecutorBootstrap in a static single-value holder and offers static
 * calls to create it, read it, and pause or restart it. init is the only call here that supplies
 * an instance, so the other calls act on whatever it stored. Its supplier builds a
 * DefaultThreadExecutorBootstrap, whose constructor in turn creates the registry and the kernel
 * bootstrap.
 */
package com.prirarix.rcos.sk.base.concurrent.bootstrap;

import com.prirarix.rcos.sk.base.concurrent.holder.SingletonAtomicReferenceHolder;

import org.springframework.util.Assert;

/**
 * Description: 用于获取ThreadExecutorBootstrap实例
 */
public class ThreadExecutorBootstrapHolder {
    private static final SingletonAtomicReferenceHolder<ThreadExecutorBootstrap> HOLDER = new SingletonAtomicReferenceHolder<>();


    /**
     * 初始化ThreadExecutorBootstrap实例
     */
    public static void init() {
        HOLDER.set(new SingletonAtomicReferenceHolder.Supplier<ThreadExecutorBootstrap>() {
            @Override
            public ThreadExecutorBootstrap get() {
                // Constructing the default bootstrap creates its registry and kernel bootstrap at
                // once.
                return new DefaultThreadExecutorBootstrap();
            }
        });
    }

    /**
     * 获取ThreadExecutorBootstrap实例
     * @return ThreadExecutorBootstrap 实例
     */
    public static ThreadExecutorBootstrap getBootStrap() {
        return HOLDER.get();
    }


    /**
     * 清空并暂停与多线程相关功能，清空多线程组件上的所有任务
     */
    public static void clearAndSuspend() {
        HOLDER.executeIfExist(new SingletonAtomicReferenceHolder.Consumer<ThreadExecutorBootstrap>() {
            @Override
            public boolean consume(ThreadExecutorBootstrap threadExecutorBootstrap) {
                Assert.notNull(threadExecutorBootstrap, "bootstrap is not null");
                // The stored bootstrap suspends its kernel and then clears its registry's workers.
                threadExecutorBootstrap.clearAndSuspend();
                return true;
            }
        });
    }

    /**
     * 重启多线程组件
     */
    public static void resume() {
        HOLDER.execute(new SingletonAtomicReferenceHolder.Consumer<ThreadExecutorBootstrap>() {
            @Override
            public boolean consume(ThreadExecutorBootstrap threadExecutorBootstrap) {
                Assert.notNull(threadExecutorBootstrap, "bootstrap is not null");
                threadExecutorBootstrap.resume();
                return true;
            }
        });
    }

    /**
     * Private so the class is only used through its static members.
     */
    private ThreadExecutorBootstrapHolder() {
    }
}

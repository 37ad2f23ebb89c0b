/*
 * Builds and owns a thread executor registry together with a kernel bootstrap that runs it, and
 * forwards lifecycle calls to them. The constructor fills two single-value holders, registry
 * first, because the kernel bootstrap's supplier is given that registry as its only
 * KernelTaskRunnable. Later calls reach both objects through the holders: suspending pauses the
 * kernel and then clears the registry's workers, resuming restarts only the kernel, and destroy
 * tears down the kernel before dropping the registry.
 */
package com.prirarix.rcos.sk.base.concurrent.bootstrap;

import com.prirarix.rcos.sk.base.concurrent.executor.registry.ThreadExecutorRegistry;
import com.prirarix.rcos.sk.base.concurrent.executor.registry.ThreadExecutorRegistryFactory;
import com.prirarix.rcos.sk.base.concurrent.holder.SingletonAtomicReferenceHolder;
import com.prirarix.rcos.sk.base.concurrent.kernel.KernelFacade;
import com.prirarix.rcos.sk.base.concurrent.kernel.KernelTaskRunnable;
import com.prirarix.rcos.sk.base.concurrent.kernel.bootstrap.KernelBootStrap;
import com.prirarix.rcos.sk.base.concurrent.kernel.bootstrap.KernelBootStrapFactory;

import org.springframework.util.Assert;

/**
 * Description: ThreadExecutorBootstrap的默认实现，默认启动KernelBootStrap（若未启动）
 */
class DefaultThreadExecutorBootstrap implements ThreadExecutorBootstrap {

    /**
     * Holds the registry that getRegistry reads and that destroy removes last.
     */
    private final SingletonAtomicReferenceHolder<ThreadExecutorRegistry> threadExecutorRegistryHolder =
            new SingletonAtomicReferenceHolder<>();

    private final SingletonAtomicReferenceHolder<KernelBootStrap> kernelBootStrapHolder =
            new SingletonAtomicReferenceHolder<>();

    DefaultThreadExecutorBootstrap() {
        // The registry returned here is captured by the kernel supplier below, so it has to exist
        // before the kernel bootstrap is built.
        ThreadExecutorRegistry registry =
                this.threadExecutorRegistryHolder.set(new SingletonAtomicReferenceHolder.Supplier<ThreadExecutorRegistry>() {
                    @Override
                    public ThreadExecutorRegistry get() {
                        return ThreadExecutorRegistryFactory.newRegistry();
                    }
                });

        this.kernelBootStrapHolder.set(new SingletonAtomicReferenceHolder.Supplier<KernelBootStrap>() {
            @Override
            public KernelBootStrap get() {
                // The one-element array makes the registry the single task the kernel bootstrap is
                // built to run.
                return KernelBootStrapFactory.newKernelBootStrap(new KernelTaskRunnable[] {registry});
            }
        });
    }

    @Override
    public synchronized void destroy() {
        this.kernelBootStrapHolder.remove(new SingletonAtomicReferenceHolder.Consumer<KernelBootStrap>() {
            @Override
            public boolean consume(KernelBootStrap kernelBootStrap) {
                Assert.notNull(kernelBootStrap, "kernelBootStrap is not null");
                kernelBootStrap.destroy();
                return true;
            }
        });
        this.threadExecutorRegistryHolder.remove();
    }

    @Override
    public ThreadExecutorRegistry getRegistry() {
        return this.threadExecutorRegistryHolder.get();
    }

    @Override
    public void clearAndSuspend() {
        // The kernel is suspended first and only then are the registry's workers cleared; a failed
        // Assert in the first consumer throws IllegalArgumentException before the second step
        // runs.
        this.kernelBootStrapHolder.execute(new SingletonAtomicReferenceHolder.Consumer<KernelBootStrap>() {
            @Override
            public boolean consume(KernelBootStrap kernelBootStrap) {
                Assert.notNull(kernelBootStrap, "kernelBootStrap is not null");
                kernelBootStrap.suspend();
                return true;
            }
        });

        this.threadExecutorRegistryHolder.execute(new SingletonAtomicReferenceHolder.Consumer<ThreadExecutorRegistry>() {
            @Override
            public boolean consume(ThreadExecutorRegistry threadExecutorRegistry) {
                Assert.notNull(threadExecutorRegistry, "registry is not null");
                threadExecutorRegistry.clearAllWorkers();
                return true;
            }
        });
    }

    @Override
    public void resume() {
        // Only the kernel is resumed; workers cleared by clearAndSuspend are not put back here.
        this.kernelBootStrapHolder.execute(new SingletonAtomicReferenceHolder.Consumer<KernelBootStrap>() {
            @Override
            public boolean consume(KernelBootStrap kernelBootStrap) {
                Assert.notNull(kernelBootStrap, "kernelBootStrap is not null");
                kernelBootStrap.resume();
                return true;
            }
        });
    }

    @Override
    public KernelFacade getKernelFacade() {
        return this.kernelBootStrapHolder.get().getFacade();
    }
}

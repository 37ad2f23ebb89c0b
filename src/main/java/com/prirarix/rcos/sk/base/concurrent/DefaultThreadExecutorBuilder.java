/*
 * Collects pool settings through a staged fluent chain (maxThreadNum, then queueSize, then an
 * optional addStartupLineNumberToThreadName, then build) and serves them back through the
 * ThreadExecutorConfig getters. build() freezes the builder and passes the builder itself to
 * TheadExecutorFactory as the config, together with the bootstrap. Any setter called after that
 * throws IllegalStateException. The pool name is checked against the bootstrap's registry when the
 * builder is constructed, not at build time.
 */
package com.prirarix.rcos.sk.base.concurrent;

import com.prirarix.rcos.sk.base.concurrent.bootstrap.ThreadExecutorBootstrap;
import com.prirarix.rcos.sk.base.concurrent.executor.TheadExecutorFactory;

import org.springframework.util.Assert;

/**
 * Description: 默认的线程池构建器
 */
class DefaultThreadExecutorBuilder
        implements ThreadExecutorBuilder, ThreadExecutorBuilder.FinalBuilder, ThreadExecutorBuilder.QueueSizeBuilder, ThreadExecutorConfig {

    /**
     * 线程池名称
     */
    private final String threadPoolName;

    /**
     * 线程池允许的最大线程数
     */
    private int maxThreadNum;

    /**
     * 线程池队列大小
     */
    private int maxQueueSize;

    /**
     * 启动线程池时，是否在线程名后添加 行号
     */
    private boolean addLineNumber;

    private final ThreadExecutorBootstrap bootstrap;

    /**
     * volatile so the freeze set in build() is seen by setters called from other threads.
     */
    private volatile boolean freezeConfig = false;

    DefaultThreadExecutorBuilder(String threadPoolName, ThreadExecutorBootstrap bootstrap) {
        Assert.hasText(threadPoolName, "threadPoolName is not empty");
        Assert.notNull(bootstrap, "bootstrap is not null");
        // The name check against the bootstrap registry runs before any field is assigned, at
        // construction rather than at build().
        bootstrap.getRegistry().checkExistThreadPoolName(threadPoolName);
        this.threadPoolName = threadPoolName;
        this.bootstrap = bootstrap;
    }

    @Override
    public ThreadExecutor build() {
        // The builder is frozen before the factory reads the settings through this object, so they
        // cannot change while the pool is created from them.
        this.freezeConfig = true;
        return TheadExecutorFactory.newThreadExecutor(this, bootstrap);
    }

    @Override
    public QueueSizeBuilder maxThreadNum(int maxThreadNum) {
        // The argument check comes before the freeze check, so calling maxThreadNum(0) after
        // build() reports IllegalArgumentException rather than IllegalStateException.
        Assert.isTrue(maxThreadNum > 0, "maxThreadNum > 0");
        this.checkFreezeConfig();
        this.maxThreadNum = maxThreadNum;
        return this;
    }


    @Override
    public int getPoolMax() {
        return this.maxThreadNum;
    }

    @Override
    public String getTheadPoolName() {
        return this.threadPoolName;
    }

    @Override
    public int getQueueMax() {
        return this.maxQueueSize;
    }

    @Override
    public FinalBuilder queueSize(int maxQueueSize) {
        // Zero is accepted here, unlike maxThreadNum where the value must be at least 1.
        Assert.isTrue(maxQueueSize >= 0, "queueSize >=0");
        this.checkFreezeConfig();
        this.maxQueueSize = maxQueueSize;
        return this;
    }

    @Override
    public FinalBuilder addStartupLineNumberToThreadName() {
        this.checkFreezeConfig();
        this.addLineNumber = true;
        return this;
    }

    @Override
    public boolean isAddStartLocation() {
        return this.addLineNumber;
    }

    private void checkFreezeConfig() {
        if (this.freezeConfig) {
            throw new IllegalStateException("调用build()方法后不能重新变更参数");
        }
    }


}

/*
 * Creates builders bound to a shared bootstrap. The static block runs
 * ThreadExecutorBootstrapHolder.init() once, when the class is initialized, before any newBuilder
 * call fetches the bootstrap from the holder.
 */
package com.prirarix.rcos.sk.base.concurrent;

import com.prirarix.rcos.sk.base.concurrent.bootstrap.ThreadExecutorBootstrap;
import com.prirarix.rcos.sk.base.concurrent.bootstrap.ThreadExecutorBootstrapHolder;

import org.springframework.util.Assert;

/**
 * Description: 默认线程池工厂类
 */
public class DefaultThreadExecutorBuilderFactory implements ThreadExecutorBuilderFactory {


    static {
        ThreadExecutorBootstrapHolder.init();
    }

    @Override
    public ThreadExecutorBuilder newBuilder(String threadPoolName) {
        // A blank name fails here, before the bootstrap is fetched.
        Assert.hasText(threadPoolName, "threadPoolName is not empty");
        ThreadExecutorBootstrap bootStrap = ThreadExecutorBootstrapHolder.getBootStrap();
        return new DefaultThreadExecutorBuilder(threadPoolName, bootStrap);
    }

}

/*
 * Builds the default executor from a config and a bootstrap, then reads the process-wide running
 * mode to decide what to return. In NORMAL mode it returns the executor itself. In JUNIT_TEST mode
 * it returns a proxy that resumes executor state before every call.
 */
package com.prirarix.rcos.sk.base.concurrent.executor;

import com.prirarix.rcos.sk.base.concurrent.ThreadExecutor;
import com.prirarix.rcos.sk.base.concurrent.ThreadExecutorConfig;
import com.prirarix.rcos.sk.base.concurrent.bootstrap.ThreadExecutorBootstrap;
import com.prirarix.rcos.sk.base.junit.RunningMode;
import com.prirarix.rcos.sk.base.junit.RunningModeHolder;

import org.springframework.util.Assert;

/**
 * Description: 线程池工厂方法
 */
public class TheadExecutorFactory {

    private TheadExecutorFactory() {
    }

    /**
     * 获取线程池实例
     *
     * @param config 配置参数
     * @param bootstrap 线程池初始化逻辑
     * @return 线程池实例
     */
    public static ThreadExecutor newThreadExecutor(ThreadExecutorConfig config, ThreadExecutorBootstrap bootstrap) {
        Assert.notNull(config, "config is not null");
        Assert.notNull(bootstrap, "bootstrap is not null");

        // The executor is created before the mode is read, so in both supported modes the same
        // underlying instance does the work.
        ThreadExecutor threadExecutor = DefaultThreadExecutor.newExecutor(config, bootstrap);

        RunningMode runningMode = RunningModeHolder.getRunningMode();

        switch (runningMode) {
            case NORMAL:
                return threadExecutor;
            case JUNIT_TEST:
                return JunitThreadExecutorWrapper.newProxy(threadExecutor);
            default:
                // A RunningMode constant without a case here makes every factory call fail with
                // this exception.
                throw new UnsupportedOperationException("未知运行状态：runningMode=" + runningMode);
        }
    }
}

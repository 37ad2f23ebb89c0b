/*
 * JUnit 4 runner that, when the class first loads, starts JMockit and loads the RunListener
 * services once into a static collection shared by every runner instance. Each constructed runner
 * switches the global running mode to JUNIT_TEST. run attaches the shared listeners to the
 * notifier, then delegates to the standard block runner.
 */
package com.prirarix.rcos.sk.base.junit;

import com.prirarix.rcos.sk.base.loader.PrototypeJdkServiceLoader;

import java.util.Collection;

import mockit.internal.startup.Startup;

import org.junit.runner.notification.RunListener;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.InitializationError;
import org.springframework.lang.Nullable;

/**
 * Description: Sky Engine 测试执行器
 * <p>
 * 此类为所有集成测试的基础，所有单元测试的入口
 * <p>
 * 1、注册JMockit启动器 {@code mockit.internal.startup.Startup}
 * <p>
 * 2、注册重要组件
 *
 */
public class SkyEngineRunner extends BlockJUnit4ClassRunner {

    private static final Collection<RunListener> RUN_LISTENERS;

    static {
        // 静态初始化块在类加载时只执行一次
        Startup.initializeIfPossible();
        RUN_LISTENERS = PrototypeJdkServiceLoader.loadPrototypeService(RunListener.class);
    }

    public SkyEngineRunner(Class<?> klass) throws InitializationError {
        super(klass);
        
        // This runner never sets the mode back to NORMAL.
        RunningModeHolder.registerRunningMode(RunningMode.JUNIT_TEST);
    }

    @Override
    public void run(@Nullable RunNotifier notifier) {
        // 先移除再添加，避免重复注册监听器
        for (RunListener listener : RUN_LISTENERS) {
            // The listener instances are static and shared, so removing each before adding keeps
            // one registration per notifier when several test classes run against the same
            // notifier.
            notifier.removeListener(listener);
            notifier.addListener(listener);
        }

        System.out.println("SkyEngineRunner.run");
        super.run(notifier);
    }
}

/*
 * JUnit listener that prints each test's start and end to standard output. On both events it
 * clears and suspends the thread executors and clears thread statistics.
 */
package com.prirarix.rcos.sk.base.junit;

import com.prirarix.rcos.sk.base.concurrent.bootstrap.ThreadExecutorBootstrapHolder;
import com.prirarix.rcos.sk.base.concurrent.kernel.factory.ThreadStatHolder;

import java.io.PrintStream;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;
import org.springframework.util.Assert;

/**
 * Description: Sky Engine 最小基础内核事件监听器
 *
 */
@RunListener.ThreadSafe
public class SkyEngineMinimalBaseCoreEventListener extends RunListener {

    private final PrintStream out = System.out;

    @Override
    public void testStarted(Description description) throws Exception {
        Assert.notNull(description, "description is not null");

        out.println("开始执行单元测试：[" + description.getTestClass() + "." + description.getMethodName() + "]");
        // Resetting at start drops state left by earlier code; testFinished repeats the reset so
        // the next test does not depend on this one's leftovers.
        resetEnviroment();
    }

    @Override
    public void testFinished(Description description) throws Exception {
        Assert.notNull(description, "description is not null");

        resetEnviroment();
        out.println("结束执行单元测试：[" + description.getTestClass() + "." + description.getMethodName() + "]");
    }

    private void resetEnviroment() {
        // 清空并暂停线程执行器
        ThreadExecutorBootstrapHolder.clearAndSuspend();
        // 清空线程统计信息
        ThreadStatHolder.clear();
    }
}

/*
 * Holds one process-wide RunningMode, which stays NORMAL until registerRunningMode replaces it.
 */
package com.prirarix.rcos.sk.base.junit;

import org.springframework.util.Assert;

/**
 * Description: 当前的运行模式
 */
public class RunningModeHolder {

    /**
     * volatile, so a mode set on one thread is visible to reads on any other thread.
     */
    private static volatile RunningMode CURRENT_MODE = RunningMode.NORMAL;

    private RunningModeHolder() {

    }

    /**
     * 获取当前的运行模式
     * @return 当前的运行模式
     */
    public static RunningMode getRunningMode() {
        return CURRENT_MODE;
    }

    /**
     * 注册运行模式
     * @param newMode 新的运行模式
     */
    public static void registerRunningMode(RunningMode newMode) {
        Assert.notNull(newMode, "new Mode is not null");

        CURRENT_MODE = newMode;
    }

}

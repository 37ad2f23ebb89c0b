package com.prirarix.rcos.sk.base.junit;

/**
 * Description: 当前的运行模式
 */
public enum RunningMode {
    /**
     * Junit测试模式
     */
    JUNIT_TEST,

    /**
     * 普通模式
     */
    NORMAL;
}

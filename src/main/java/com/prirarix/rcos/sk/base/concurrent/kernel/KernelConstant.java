package com.prirarix.rcos.sk.base.concurrent.kernel;

import java.util.concurrent.TimeUnit;

/**
 * Description: 内核常量<br>
 */
public interface KernelConstant {

    /**
     * 内核线程最大休眠时间（毫秒）
     */
    long KERNEL_THREAD_MAX_SLEEP_TIME = TimeUnit.MILLISECONDS.toMillis(5);
}

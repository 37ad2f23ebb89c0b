package com.prirarix.rcos.sk.base.concurrent.executor.worker;

import com.prirarix.rcos.sk.base.concurrent.able.Expirable;
import com.prirarix.rcos.sk.base.concurrent.wrapper.RunnableWrapper;

import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.Semaphore;

/**
 * Description: 工作者<br>
 *
 * @param <V> 泛型
 */
public interface Worker<V> extends RunnableScheduledFuture<V>, RunnableWrapper, Expirable {

    /**
     * Description: 获取工作信号量<br>
     *
     * @return {@link Semaphore} 工作信号量
     */
    Semaphore getSemaphore();
}

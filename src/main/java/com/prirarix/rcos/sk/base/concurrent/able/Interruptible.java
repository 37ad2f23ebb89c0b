package com.prirarix.rcos.sk.base.concurrent.able;

/**
 * Description: 可中断任务
 *
 * @param <R> 返回值泛型
 */
public interface Interruptible<R> {

    /**
     * 可中断执行方法
     *
     * @return 返回值
     * @throws InterruptedException 中断方法
     */
    R execute() throws InterruptedException;

}

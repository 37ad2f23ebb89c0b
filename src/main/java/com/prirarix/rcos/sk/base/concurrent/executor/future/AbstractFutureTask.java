package com.prirarix.rcos.sk.base.concurrent.executor.future;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Description: future-task抽象实现
 */
public abstract class AbstractFutureTask<V> extends FutureTask<V> {

    /**
     * Description: 构造方法
     *
     * @param callable 任务
     */
    public AbstractFutureTask(Callable<V> callable) {
        // Adds no state of its own; the subclasses keep the wrapped task so unwrap() can return
        // it.
        super(callable);
    }

    /**
     * Description: 构造方法
     *
     * @param runnable 任务
     * @param result 返回值
     */
    public AbstractFutureTask(Runnable runnable, V result) {
        super(runnable, result);
    }

}

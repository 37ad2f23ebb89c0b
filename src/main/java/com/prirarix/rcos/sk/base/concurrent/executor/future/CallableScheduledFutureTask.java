/*
 * One-shot future task around a Callable that keeps that Callable, so unwrap returns the exact
 * task it was built from rather than this wrapper.
 */
package com.prirarix.rcos.sk.base.concurrent.executor.future;

import com.prirarix.rcos.sk.base.concurrent.wrapper.CallableWrapper;

import java.util.concurrent.Callable;

/**
 * Description: 仅执行一次的可调用future-task实现
 *
 * @param <T> future-task返回值类型
 */
public class CallableScheduledFutureTask<T> extends AbstractFutureTask<T> implements CallableWrapper<T> {

    private final Callable<T> call;

    public CallableScheduledFutureTask(Callable<T> call) {
        super(call);
        this.call = call;
    }

    @Override
    public Callable<T> unwrap() {
        return call;
    }

}

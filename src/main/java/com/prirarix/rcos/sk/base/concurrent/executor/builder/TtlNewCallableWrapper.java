/*
 * Runs the inner callable between ImplicitArgumentHolder.init and ImplicitArgumentHolder.clear;
 * unwrap returns the inner callable as given.
 */
package com.prirarix.rcos.sk.base.concurrent.executor.builder;

import com.prirarix.rcos.sk.base.concurrent.wrapper.CallableWrapper;
import com.prirarix.rcos.sk.base.parameter.ImplicitArgumentHolder;

import java.util.concurrent.Callable;

import org.springframework.util.Assert;

/**
 * Description: 执行前创建新的线程上下文
 *
 * @param <V> 返回类型
 */
class TtlNewCallableWrapper<V> implements Callable<V>, CallableWrapper<V> {

    private final Callable<V> call;


    /**
     * 构造函数
     *
     * @param call 内部callable
     */
    TtlNewCallableWrapper(Callable<V> call) {
        Assert.notNull(call, "call is not null");

        this.call = call;
    }

    @Override
    public Callable<V> unwrap() {
        return call;
    }

    @Override
    public V call() throws Exception {

        ImplicitArgumentHolder.init();

        try {
            return call.call();
        } finally {
            // clear sits in finally, so it runs whether the callable returns a value or throws.
            // The holder is therefore never left initialised after this wrapper exits.
            ImplicitArgumentHolder.clear();
        }
    }
}

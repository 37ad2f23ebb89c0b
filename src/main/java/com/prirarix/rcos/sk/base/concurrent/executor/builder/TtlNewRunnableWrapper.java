/*
 * Runnable counterpart of TtlNewCallableWrapper. It calls ImplicitArgumentHolder.init, runs the
 * inner runnable, and calls clear in a finally block so clear also runs when the runnable throws.
 */
package com.prirarix.rcos.sk.base.concurrent.executor.builder;

import com.prirarix.rcos.sk.base.concurrent.wrapper.RunnableWrapper;
import com.prirarix.rcos.sk.base.parameter.ImplicitArgumentHolder;

import org.springframework.util.Assert;

/**
 * Description: Runnable wrapper，执行前创建新的线程上下文
 */
class TtlNewRunnableWrapper implements Runnable, RunnableWrapper {

    private final Runnable run;

    /**
     * 构造函数
     *
     * @param run 内部Runnable
     */
    TtlNewRunnableWrapper(Runnable run) {
        Assert.notNull(run, "run is not null");

        this.run = run;
    }

    @Override
    public Runnable unwrap() {
        // Returns the inner runnable as given, so callers can reach the task beneath this layer.
        return run;
    }

    @Override
    public void run() {

        ImplicitArgumentHolder.init();

        try {
            run.run();
        } finally {
            ImplicitArgumentHolder.clear();
        }
    }
}

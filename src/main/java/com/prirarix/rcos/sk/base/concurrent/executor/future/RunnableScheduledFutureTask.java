/*
 * Future task around a Runnable that either runs once and sets the given result, or, when
 * periodic, runs through runAndReset so the same task can run again.
 */
package com.prirarix.rcos.sk.base.concurrent.executor.future;

import com.prirarix.rcos.sk.base.concurrent.wrapper.RunnableWrapper;

/**
 * Description: 可能周期执行的无返回值future-task实现（周期执行时需重置内置状态）
 *
 * @param <T> future-task泛型类型wildcard
 */
public class RunnableScheduledFutureTask<T> extends AbstractFutureTask<T> implements RunnableWrapper {

    private final Runnable run;

    private final boolean periodic;

    public RunnableScheduledFutureTask(Runnable run, T t, boolean periodic) {
        super(run, t);
        this.run = run;
        this.periodic = periodic;
    }

    @Override
    public void run() {
        if (periodic) {
            // runAndReset leaves the task uncompleted after a normal run, so no result is ever set
            // and get returns only after a cancel or a thrown exception.
            super.runAndReset();
        } else {
            super.run();
        }
    }

    @Override
    public Runnable unwrap() {
        return run;
    }

    public boolean isPeriodic() {
        return periodic;
    }

}

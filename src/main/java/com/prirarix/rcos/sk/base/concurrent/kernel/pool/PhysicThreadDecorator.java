/*
 * Wraps a runnable in SwallowExceptionRunnable and then in a timing wrapper that reports to the
 * shared recorder.
 */
package com.prirarix.rcos.sk.base.concurrent.kernel.pool;

import com.prirarix.rcos.sk.base.concurrent.decorator.RunnableDecorator;
import com.prirarix.rcos.sk.base.concurrent.wrapper.SwallowExceptionRunnable;

import org.springframework.util.Assert;

/**
 * Description: 物理线程池线程运行装饰器
 */
class PhysicThreadDecorator implements RunnableDecorator {

    private final PhysicsThreadRunnngTimeRecorder recroder;

    PhysicThreadDecorator(PhysicsThreadRunnngTimeRecorder recroder) {
        Assert.notNull(recroder, "recroder is not null");
        this.recroder = recroder;
    }

    @Override
    public Runnable decorate(Runnable run) {
        Assert.notNull(run, "command is not null");

        // The timing wrapper is the outer one, so its finally block measures the whole inner
        // wrapper, the original runnable included.
        SwallowExceptionRunnable swallowRun = new SwallowExceptionRunnable(run);
        return new ThreadRunnngTimeRecordRunnable(recroder, swallowRun);
    }
}

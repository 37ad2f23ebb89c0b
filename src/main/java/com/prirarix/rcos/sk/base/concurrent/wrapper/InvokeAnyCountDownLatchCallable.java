/*
 * Wraps one of several callables for an invoke-any style wait, where the tasks share a latch of
 * one and a counter of remaining tasks. The first success releases the latch at once. A failure
 * releases it only when it is the last one; with a counter of 3 and three failures, only the
 * third, at 0, counts down.
 */
package com.prirarix.rcos.sk.base.concurrent.wrapper;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.util.Assert;

public class InvokeAnyCountDownLatchCallable<T> implements Callable<T> {

    private final Callable<T> call;
    private final CountDownLatch latch;
    private final AtomicInteger counter;
    /**
     * Set only after the wrapped call returns normally, and read back through isSuccess.
     */
    private boolean success = false;

    public InvokeAnyCountDownLatchCallable(Callable<T> call, CountDownLatch latch, AtomicInteger counter) {
        Assert.notNull(call, "call is not null");
        Assert.notNull(latch, "latch is not null");
        Assert.isTrue(latch.getCount() == 1, "latch.getCount() == 1");
        Assert.isTrue(counter.get() > 0, "counter.get() > 0");

        this.call = call;
        this.latch = latch;
        this.counter = counter;
    }

    @Override
    public T call() throws Exception {
        try {
            T t = call.call();
            success = true;
            counter.decrementAndGet();
            latch.countDown();

            return t;
        } catch (Throwable e) {
            if (counter.decrementAndGet() == 0) {
                latch.countDown();
            }

            throw e;
        }
    }

    public boolean isSuccess() {
        return this.success;
    }

}

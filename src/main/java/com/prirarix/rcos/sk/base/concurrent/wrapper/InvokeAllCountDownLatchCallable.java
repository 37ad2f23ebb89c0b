/*
 * Wraps a callable for an invoke-all style wait. The shared latch counts down in finally, so it
 * counts down once per call whether the task returns or throws. A latch sized to the number of
 * tasks therefore reaches zero after all of them finish.
 */
package com.prirarix.rcos.sk.base.concurrent.wrapper;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.springframework.util.Assert;

public class InvokeAllCountDownLatchCallable<T> implements Callable<T> {

    private final Callable<T> call;
    private final CountDownLatch latch;

    public InvokeAllCountDownLatchCallable(Callable<T> call, CountDownLatch latch) {
        Assert.notNull(call, "call is not null");
        Assert.notNull(latch, "latch is not null");

        this.call = call;
        this.latch = latch;
    }

    @Override
    public T call() throws Exception {
        try {
            return call.call();
        } finally {
            latch.countDown();
        }
    }

}

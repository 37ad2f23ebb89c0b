/*
 * Runs a callable while the current thread is renamed to its old name, a hyphen and the supplier's
 * name. Any Exception is logged and rethrown; Errors pass through without being logged. The old
 * name is restored in finally after either outcome, and unwrap exposes the inner callable to
 * UnWrapUtil.
 */
package com.prirarix.rcos.sk.base.concurrent.wrapper;

import com.prirarix.rcos.sk.base.log.Logger;
import com.prirarix.rcos.sk.base.log.LoggerFactory;

import java.util.concurrent.Callable;

import org.springframework.util.Assert;

public class NamedCallable<V> implements Callable<V>, CallableWrapper<V> {

    private static final Logger LOGGER = LoggerFactory.getLogger(NamedRunnable.class);

    private final ThreadNameChangeHandler handler;

    private final Callable<V> callable;

    public NamedCallable(Callable<V> callable, ThreadNameSupplier supplier) {
        Assert.notNull(callable, "task is not null");
        Assert.notNull(supplier, "supplier is not null");

        // One handler per instance tracks one rename at a time, so a second call() that starts
        // before the first restores throws IllegalStateException.
        this.handler = new ThreadNameChangeHandler(supplier);
        this.callable = callable;
    }

    @Override
    public V call() throws Exception {
        handler.change();

        try {
            return callable.call();
        } catch (Exception e) {
            LOGGER.error("线程执行出现异常", e);
            throw e;
        } finally {
            handler.restore();
        }
    }


    @Override
    public Callable<V> unwrap() {
        return callable;
    }
}

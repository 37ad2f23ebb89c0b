/*
 * Runs a runnable while the current thread is renamed to its old name, a hyphen and the supplier's
 * name. RuntimeExceptions are logged and rethrown; Errors pass through without being logged. The
 * old name is always restored in finally.
 */
package com.prirarix.rcos.sk.base.concurrent.wrapper;

import com.prirarix.rcos.sk.base.log.Logger;
import com.prirarix.rcos.sk.base.log.LoggerFactory;

import org.springframework.util.Assert;

public class NamedRunnable implements Runnable, RunnableWrapper {

    private static final Logger LOGGER = LoggerFactory.getLogger(NamedRunnable.class);

    private final ThreadNameChangeHandler handler;

    private final Runnable runnable;

    public NamedRunnable(Runnable runnable, ThreadNameSupplier supplier) {
        Assert.notNull(runnable, "task is not null");
        Assert.notNull(supplier, "supplier is not null");

        // One handler per instance tracks one rename at a time, so overlapping run() calls on this
        // instance make change() throw.
        this.handler = new ThreadNameChangeHandler(supplier);
        this.runnable = runnable;
    }

    @Override
    public void run() {
        handler.change();

        try {
            runnable.run();
        } catch (RuntimeException e) {
            LOGGER.error("线程出现未处理异常", e);
            throw e;
        } finally {
            handler.restore();
        }
    }

    @Override
    public Runnable unwrap() {
        return runnable;
    }
}

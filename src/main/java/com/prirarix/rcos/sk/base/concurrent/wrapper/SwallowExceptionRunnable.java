/*
 * Runs a delegate and catches every Throwable, Errors included, logging it instead of letting it
 * propagate. The calling thread therefore carries on normally after a failing task. unwrap exposes
 * the delegate to UnWrapUtil.
 */
package com.prirarix.rcos.sk.base.concurrent.wrapper;

import com.prirarix.rcos.sk.base.log.Logger;
import com.prirarix.rcos.sk.base.log.LoggerFactory;

import org.springframework.util.Assert;

public class SwallowExceptionRunnable implements Runnable, RunnableWrapper {

    private static final Logger LOGGER = LoggerFactory.getLogger(SwallowExceptionRunnable.class);

    private final Runnable delegate;

    public SwallowExceptionRunnable(Runnable delegate) {
        Assert.notNull(delegate, "delegate is not null");
        this.delegate = delegate;
    }

    @Override
    public void run() {
        try {
            delegate.run();
        } catch (Throwable t) {
            LOGGER.error("线程执行时出现未处理异常", t);
        }
    }

    @Override
    public Runnable unwrap() {
        return delegate;
    }
}

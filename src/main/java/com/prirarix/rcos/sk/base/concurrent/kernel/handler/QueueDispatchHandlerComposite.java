/*
 * Runs several dispatch handlers in list order as if they were one, adding up the task counts each
 * returns. The list is fixed at construction and must not be empty.
 */
package com.prirarix.rcos.sk.base.concurrent.kernel.handler;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import org.springframework.util.Assert;

/**
 * Description: 组合队列调度处理器
 * <p>
 * 
 *
 */
class QueueDispatchHandlerComposite implements QueueDispatchHandler {

    /**
     * 组成组合的队列调度处理器集合
     */
    private final List<QueueDispatchHandler> handlerList;

    /**
     * 构造器
     * <p>
     * 该构造器由{@linkplain QueueDispatchHandlerCompositeBuilder}引用
     * 
     * @param handlers 组成组合的队列调度处理器
     */
    QueueDispatchHandlerComposite(List<QueueDispatchHandler> handlers) {

        Assert.notEmpty(handlers, "handlerList is not empty");

        // unmodifiableList gives a read-only view of the caller's list rather than a copy, so
        // later changes to that list still show through.
        this.handlerList = Collections.unmodifiableList(handlers);
    }

    @Override
    public int dispatch(Executor executor) {
        Assert.notNull(executor, "executor is not null");

        int executed = 0;
        for (QueueDispatchHandler handler : handlerList) {
            executed += handler.dispatch(executor);
        }

        return executed;
    }

}

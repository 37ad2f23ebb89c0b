/*
 * Collects dispatch handlers in insertion order, rejecting nulls and duplicates, and wraps them in
 * a QueueDispatchHandlerComposite that runs them in that same order.
 */
package com.prirarix.rcos.sk.base.concurrent.kernel.handler;

import com.google.common.collect.Lists;
import com.prirarix.rcos.sk.base.builder.Builder;

import java.util.List;

import org.springframework.util.Assert;

/**
 * Description: {@linkplain QueueDispatchHandlerComposite}构建者
 * <p>
 * 以组合的形式驱动框架队列中的任务执行
 * <p>
 * 
 */
public class QueueDispatchHandlerCompositeBuilder implements Builder<QueueDispatchHandler> {

    private final List<QueueDispatchHandler> handlerList = Lists.newLinkedList();

    /**
     * 添加队列调度处理器，已存在时抛出异常
     * 
     * @param handler 队列调度处理器
     * @return 队列分发处理器组合构建器
     */
    public QueueDispatchHandlerCompositeBuilder addHandler(QueueDispatchHandler handler) {
        Assert.notNull(handler, "handler is not null");

        // Duplicates are detected with contains, that is by equals. A duplicate throws
        // IllegalArgumentException instead of being skipped.
        if (this.handlerList.contains(handler)) {
            throw new IllegalArgumentException("handler[" + handler + "]已存在");
        }

        this.handlerList.add(handler);
        return this;
    }

    @Override
    public QueueDispatchHandler build() {
        // If no handlers were added, the build fails on the composite's non-empty assertion.
        return new QueueDispatchHandlerComposite(this.handlerList);
    }

}

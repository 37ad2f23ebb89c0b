/*
 * Assembles composite decorators by adding decorators to a fresh composite builder: one from the
 * executor config for ordinary submissions, one for schedule tasks and one for run-once tasks.
 */
package com.prirarix.rcos.sk.base.concurrent.executor.builder;

import com.prirarix.rcos.sk.base.concurrent.ThreadExecutorConfig;
import com.prirarix.rcos.sk.base.concurrent.decorator.RunnableCallableDecorator;

import org.springframework.util.Assert;

/**
 * Description: 任务装饰器构建类，用于构建相关配置参数
 */
class WorkerDecoratorBuilder {

    static RunnableCallableDecorator buildDecorator(ThreadExecutorConfig config) {
        Assert.notNull(config, "config is not null");

        RunnableCallableDecoratorComposite.Builder builder
                = new RunnableCallableDecoratorComposite.Builder();
        // With the flag off nothing is added, and the composite is built with no decorators.
        if (config.isAddStartLocation()) {
            builder.add(new AddThreadStartLocationDecorator());
        }
        return builder.build();
    }

    static RunnableCallableDecorator buildScheduleTaskDecorator() {
        RunnableCallableDecoratorComposite.Builder builder
                = new RunnableCallableDecoratorComposite.Builder();
        // Both decorators go into the same composite, with the exception-swallowing one added
        // first.
        builder.add(new SwallwoExceptionRunnableCallableDecorator());
        builder.add(new TtlNewRunnableCallableDecorator());
        return builder.build();
    }

    static RunnableCallableDecorator buildRunOnceTaskDecorator() {
        RunnableCallableDecoratorComposite.Builder builder
                = new RunnableCallableDecoratorComposite.Builder();
        builder.add(new TtlTransmitterRunnableCallableDecorator());
        return builder.build();
    }

    /**
     * The private constructor keeps the class limited to its static builders.
     */
    private WorkerDecoratorBuilder() {
    }
}

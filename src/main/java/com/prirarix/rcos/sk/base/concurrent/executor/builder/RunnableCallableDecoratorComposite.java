/*
 * Chains several decorators into one. The nested Builder collects them in insertion order, build
 * turns that list into an array, and each doDecorate passes the task through every decorator in
 * array order, each one wrapping the result of the one before.
 */
package com.prirarix.rcos.sk.base.concurrent.executor.builder;

import com.google.common.collect.Lists;
import com.prirarix.rcos.sk.base.concurrent.decorator.RunnableCallableDecorator;

import java.util.List;
import java.util.concurrent.Callable;

import org.springframework.util.Assert;

/**
 * Description: 装饰者组合版本
 */
class RunnableCallableDecoratorComposite extends AbstractRunnableCallableDecorator {

    private final RunnableCallableDecorator[] decoratorArr;

    private RunnableCallableDecoratorComposite(List<RunnableCallableDecorator> decoratorList) {
        Assert.notNull(decoratorList, "decoratorList is not null");

        // toArray copies the list, so decorators added to the Builder after build have no effect
        // on composites already built.
        this.decoratorArr = decoratorList.toArray(new RunnableCallableDecorator[decoratorList.size()]);
    }

    @Override
    protected Runnable doDecorate(Runnable runnable) {
        // The last decorator added ends up outermost. With A then B the result is B(A(task)), so
        // B's wrapper is entered first when the task runs.
        for (RunnableCallableDecorator decorator : decoratorArr) {
            runnable = decorator.decorate(runnable);
        }

        // With no decorators added, the loop does nothing and the task comes back unchanged.
        return runnable;
    }

    @Override
    protected <V> Callable<V> doDecorate(Callable<V> callable) {
        for (RunnableCallableDecorator decorator : decoratorArr) {
            callable = decorator.decorate(callable);
        }

        return callable;
    }

    /**
     * Description: 装饰者构造器
     */
    static class Builder implements com.prirarix.rcos.sk.base.builder.Builder<RunnableCallableDecorator> {

        private final List<RunnableCallableDecorator> decoratorList = Lists.newLinkedList();

        void add(RunnableCallableDecorator decorator) {
            Assert.notNull(decorator, "decorator is not null");

            decoratorList.add(decorator);
        }

        @Override
        public RunnableCallableDecorator build() {
            return new RunnableCallableDecoratorComposite(decoratorList);
        }
    }
}

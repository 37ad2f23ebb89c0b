/*
 * Wraps a Runnable or Callable so it carries a caller-chosen thread name. Each overload builds a
 * SimpleThreadNameSupplier from the name and hands it, with the task, to NamedRunnable or
 * NamedCallable. Arguments are checked first, so a blank name or null task fails before any
 * wrapper is created.
 */
package com.prirarix.rcos.sk.base.concurrent;

import com.prirarix.rcos.sk.base.concurrent.wrapper.NamedCallable;
import com.prirarix.rcos.sk.base.concurrent.wrapper.NamedRunnable;
import com.prirarix.rcos.sk.base.concurrent.wrapper.SimpleThreadNameSupplier;

import java.util.concurrent.Callable;

import org.springframework.util.Assert;

/**
 * Description: 将自定义线程名称添加至任务
 */
class AddCustomNameDecorator {


    /**
     * Only static methods are offered; the private constructor prevents instances.
     */
    private AddCustomNameDecorator() {

    }


    /**
     * 为任务添加线程名称的装饰方法
     *
     * @param threadName 线程名称
     * @param runnable 执行的任务
     * @return 装饰后的任务
     */
    public static Runnable decorate(String threadName, Runnable runnable) {
        // Assert.hasText rejects null, empty and whitespace-only names with
        // IllegalArgumentException.
        Assert.hasText(threadName, "threadName is not empty");
        Assert.notNull(runnable, "runnable is not null");
        SimpleThreadNameSupplier supplier = new SimpleThreadNameSupplier(threadName);
        return new NamedRunnable(runnable, supplier);
    }

    /**
     * 为任务添加线程名称的装饰方法
     *
     * @param threadName 线程名称
     * @param callable 执行的任务
     * @return 装饰后的任务
     */
    public  static <V> Callable<V> decorate(String threadName, Callable<V> callable) {
        Assert.hasText(threadName, "threadName is not empty");
        Assert.notNull(callable, "callable is not null");
        // A new supplier is built for every decorated task, so no two wrappers share one.
        SimpleThreadNameSupplier supplier = new SimpleThreadNameSupplier(threadName);
        return new NamedCallable<>(callable, supplier);
    }

}

package com.prirarix.rcos.sk.base.concurrent;

import com.prirarix.rcos.sk.base.loader.SingletonJdkServiceLoader;

import java.text.ParseException;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.springframework.lang.Nullable;
import org.springframework.util.Assert;

/**
 * Description: 线程池门面类
 */
public class ThreadExecutors {


    /**
     * The default pool below is built from this field, and static fields initialise in textual
     * order, so this one must stay first. That shared pool allows 200 threads and 1000 queued
     * tasks and is created when this class first loads; an exception there leaves the whole class
     * unusable.
     */
    private static final ThreadExecutorBuilderFactory FACTORY_PROVIDER = SingletonJdkServiceLoader
            .loadSingletonService(ThreadExecutorBuilderFactory.class);

    /**
     * 线程池执行默认线程池
     */
    private static final ThreadExecutor DEFAULT_THREAD_EXECUTOR =
            FACTORY_PROVIDER.newBuilder("公共线程池").maxThreadNum(200).queueSize(1000).addStartupLineNumberToThreadName().build();


    /**
     * Holds static entry points only.
     */
    private ThreadExecutors() {

    }

    /**
     * 创建自定义线程池
     *
     * @param threadPoolName 线程池名称
     * @return 线程池构建器
     */
    public static ThreadExecutorBuilder newBuilder(String threadPoolName) {
        // Each call returns a new builder; the shared pool above is not touched.
        Assert.hasText(threadPoolName, "threadPoolName is not empty");
        return FACTORY_PROVIDER.newBuilder(threadPoolName);
    }

    /**
     * 在我们提供的默认线程池中执行任务
     *
     * @param threadName 线程名称
     * @param runnable 执行的任务
     */
    public static void execute(String threadName, Runnable runnable) {
        // Every entry point wraps the task with its thread name before handing it to the shared
        // pool. The name is checked here and again inside the decorator.
        Assert.hasText(threadName, "threadName is not null");
        Assert.notNull(runnable, "task is not null");
        DEFAULT_THREAD_EXECUTOR.execute(decorate(threadName, runnable));
    }

    /**
     * 在我们提供的默认线程池中执行任务
     *
     * @param threadName 线程名称
     * @param callable 执行的任务
     * @return 线程异步执行结果
     */
    public static <T> Future<T> submit(String threadName, Callable<T> callable) {
        Assert.hasText(threadName, "threadName is not null");
        Assert.notNull(callable, "task is not null");
        return DEFAULT_THREAD_EXECUTOR.submit(decorate(threadName, callable));
    }

    /**
     * 在我们提供的默认线程池中执行任务
     *
     * @param threadName 线程名称
     * @param runnable 执行的任务
     * @param result 返回值
     * @return 线程异步执行结果
     */
    public static <T> Future<T> submit(String threadName, Runnable runnable, @Nullable T result) {
        Assert.hasText(threadName, "threadName is not null");
        Assert.notNull(runnable, "task is not null");
        // result may be null; the returned Future then yields null once the task completes
        // normally.
        return DEFAULT_THREAD_EXECUTOR.submit(decorate(threadName, runnable), result);
    }

    /**
     * 在我们提供的默认线程池中执行任务
     *
     * @param threadName 线程名称
     * @param runnable 执行的任务
     * @return 线程异步执行结果
     */
    public static Future<?> submit(String threadName, Runnable runnable) {
        Assert.hasText(threadName, "threadName is not null");
        Assert.notNull(runnable, "task is not null");
        return DEFAULT_THREAD_EXECUTOR.submit(decorate(threadName, runnable));
    }

    /**
     * 在我们提供的默认线程池中执行任务
     *
     * @param threadName 线程名称
     * @param runnable 执行的任务
     * @param delay 延迟时间
     * @param unit 时间单位
     * @return 线程异步执行结果
     */
    public static ScheduledFuture<?> schedule(String threadName, Runnable runnable, long delay, TimeUnit unit) {

        Assert.hasText(threadName, "threadName is not null");
        Assert.notNull(runnable, "command is not null");
        // A delay of zero runs the task as soon as a pool thread is free.
        Assert.isTrue(delay >= 0, "delay >= 0");
        Assert.notNull(unit, "unit is not null");

        return DEFAULT_THREAD_EXECUTOR.schedule(decorate(threadName, runnable), delay, unit);

    }

    /**
     * 在我们提供的默认线程池中执行任务
     *
     * @param threadName 线程名称
     * @param callable 执行的任务
     * @param delay 延迟时间
     * @param unit 时间单位
     * @return 线程异步执行结果
     */
    public static <V> ScheduledFuture<V> schedule(String threadName, Callable<V> callable, long delay, TimeUnit unit) {
        Assert.hasText(threadName, "threadName is not null");
        Assert.notNull(callable, "callable is not null");
        Assert.isTrue(delay >= 0, "delay >= 0");
        Assert.notNull(unit, "unit is not null");

        return DEFAULT_THREAD_EXECUTOR.schedule(decorate(threadName, callable), delay, unit);
    }

    /**
     * 在我们提供的默认线程池中执行任务
     *
     * @param threadName 线程名称
     * @param runnable 执行的任务
     * @param initialDelay 延迟时间
     * @param period 时间间隔 单位为：毫秒
     * @return 线程异步执行结果
     */
    public static ScheduledFuture<?> scheduleAtFixedRate(String threadName, Runnable runnable, long initialDelay, long period) {

        Assert.hasText(threadName, "threadName is not null");
        Assert.notNull(runnable, "command is not null");
        Assert.isTrue(initialDelay >= 0, "initialDelay >= 0");
        // Times here are always milliseconds, unlike schedule, which takes a unit. The period must
        // be positive; for example initialDelay 500 and period 1000 start runs at about 0.5 s, 1.5
        // s and 2.5 s.
        Assert.isTrue(period > 0, "period > 0");

        return DEFAULT_THREAD_EXECUTOR.scheduleAtFixedRate(decorate(threadName, runnable), initialDelay, period, TimeUnit.MILLISECONDS);

    }

    /**
     * 在我们提供的默认线程池中执行任务
     *
     * @param threadName 线程名称
     * @param runnable 执行的任务
     * @param initialDelay 延迟时间
     * @param delay  固定时间间隔，单位为:毫秒
     * @return 线程异步执行结果
     */
    public static ScheduledFuture<?> scheduleWithFixedDelay(String threadName, Runnable runnable, long initialDelay, long delay) {
        Assert.hasText(threadName, "threadName is not null");
        Assert.notNull(runnable, "command is not null");
        Assert.isTrue(initialDelay >= 0, "initialDelay >= 0");
        // The delay counts from the end of one run to the start of the next, in milliseconds; a
        // 300 ms task with delay 1000 starts about every 1.3 s.
        Assert.isTrue(delay > 0, "delay > 0");
        return DEFAULT_THREAD_EXECUTOR.scheduleWithFixedDelay(decorate(threadName, runnable), initialDelay, delay, TimeUnit.MILLISECONDS);

    }

    /**
     * 创建cron任务
     * 
     * @param threadName 线程名称
     * @param runnable 运行的任务
     * @param cronExpression cron表达式
     * @return 定时任务
     * @throws ParseException 表达式不合法
     * 
     */
    public static ScheduledFuture<?> scheduleWithCron(String threadName, Runnable runnable, String cronExpression) throws ParseException {
        Assert.hasText(threadName, "threadName is not null");
        Assert.notNull(runnable, "command is not null");
        Assert.hasText(cronExpression, "cronExpression is not empty");
        // Only blank text is rejected here; a malformed expression surfaces as ParseException from
        // the pool.
        return DEFAULT_THREAD_EXECUTOR.scheduleWithCron(decorate(threadName, runnable), cronExpression);
    }

    /**
     * 添加线程名称
     *
     * @param threadName 线程名
     * @param runnable runnable 信息
     * @return 装饰后的任务
     */
    private static Runnable decorate(String threadName, Runnable runnable) {
        return AddCustomNameDecorator.decorate(threadName, runnable);
    }

    /**
     * 添加线程名称
     *
     * @param threadName 线程名
     * @param callable callable 信息
     * @param <V> 泛型
     * @return 装饰后的任务
     */
    private static <V> Callable<V> decorate(String threadName, Callable<V> callable) {
        return AddCustomNameDecorator.decorate(threadName, callable);
    }


}

/*
 * Executor that turns every submission into a Worker from WorkerBuilderFactory and queues it on a
 * WorkerDispatcher created for this instance. Single-task methods follow one path. They validate
 * arguments, reject work once the dispatcher has stopped running, choose a scheduling mode on the
 * builder (immediate, one delay, fixed rate, fixed delay or cron), then queue the worker, which
 * doubles as the returned future. invokeAll and invokeAny wrap the tasks in callables that share a
 * CountDownLatch, submit them, block through a timed or untimed latch handler and cancel leftover
 * futures. The instance is registered with the bootstrap registry on construction and unregistered
 * on shutdown before the dispatcher is stopped.
 */
package com.prirarix.rcos.sk.base.concurrent.executor;

import com.google.common.collect.Lists;
import com.prirarix.rcos.sk.base.concurrent.ThreadExecutor;
import com.prirarix.rcos.sk.base.concurrent.ThreadExecutorConfig;
import com.prirarix.rcos.sk.base.concurrent.bootstrap.ThreadExecutorBootstrap;
import com.prirarix.rcos.sk.base.concurrent.delay.TimeDelayFactoryBuilder;
import com.prirarix.rcos.sk.base.concurrent.executor.builder.WorkerBuilderFactory;
import com.prirarix.rcos.sk.base.concurrent.executor.dispatcher.WorkerDispatcher;
import com.prirarix.rcos.sk.base.concurrent.executor.dispatcher.WorkerDispatcherFactory;
import com.prirarix.rcos.sk.base.concurrent.executor.registry.ThreadExecutorRegistry;
import com.prirarix.rcos.sk.base.concurrent.executor.worker.Worker;
import com.prirarix.rcos.sk.base.concurrent.wrapper.InvokeAllCountDownLatchCallable;
import com.prirarix.rcos.sk.base.concurrent.wrapper.InvokeAnyCountDownLatchCallable;

import java.text.ParseException;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.lang.Nullable;
import org.springframework.util.Assert;

/**
 * Description: 默认线程池实现，任务由{@link WorkerDispatcher}调度执行
 */

class DefaultThreadExecutor implements ThreadExecutor {

    /**
     * Receives every worker and answers all lifecycle queries; created per executor from the
     * config and the bootstrap's kernel facade.
     */
    private final WorkerDispatcher workerDispatcher;

    /**
     * Builds workers bound to this executor's config, its dispatcher and a newly built time-delay
     * factory.
     */
    private final WorkerBuilderFactory workerBuilderFactory;

    /**
     * 当前线程池的名称，用于作区别使用
     */
    private final String threadPoolName;

    /**
     * 最大可容纳的线程数量
     */
    private final int maxThreadNum;

    /**
     * 线程池队列最大容量
     */
    private final int queueSize;

    /**
     * Registry from the bootstrap; this executor is added to it in the constructor and removed by
     * both shutdown methods.
     */
    private final ThreadExecutorRegistry registry;

    /**
     * 构造函数，初始化参数，启动线程池
     * 
     * @param config 线程池配置器，不能为null
     * @param bootstrap 线程池启动辅助器，不能为null
     */
    private DefaultThreadExecutor(ThreadExecutorConfig config, ThreadExecutorBootstrap bootstrap) {
        Assert.notNull(config, "config is not null");
        Assert.notNull(bootstrap, "bootstrap is not null");

        // Created first because the builder factory below takes it as an argument.
        workerDispatcher = WorkerDispatcherFactory.newDispatcher(config, bootstrap.getKernelFacade());

        workerBuilderFactory = new WorkerBuilderFactory(TimeDelayFactoryBuilder.build(), config, workerDispatcher);

        this.threadPoolName = config.getTheadPoolName();
        this.maxThreadNum = config.getPoolMax();
        this.queueSize = config.getQueueMax();
        this.registry = bootstrap.getRegistry();
        // Registration comes after every field is assigned, so the registry never receives a
        // half-initialized executor.
        this.registry.register(this, workerDispatcher);
    }

    /**
     * These getters return values copied from the config at construction; the config is not read
     * again.
     */
    @Override
    public int getMaxThreadNum() {
        return maxThreadNum;
    }

    @Override
    public int getQueueSize() {
        return queueSize;
    }

    @Override
    public String getThreadPoolName() {
        return threadPoolName;
    }

    /**
     * A delay of 0 is accepted; the returned future is the worker itself, as with every method
     * that goes through offerWorker.
     */
    @Override
    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        Assert.notNull(command, "command is not null");
        Assert.isTrue(delay >= 0, "delay >= 0");
        Assert.notNull(unit, "unit is not null");

        // Checked before the worker is built, so a stopped executor throws IllegalStateException
        // without creating one.
        checkState();

        Worker<?> worker = workerBuilderFactory.newBuilder(command).schedule(delay, unit).build();

        return offerWorker(worker);
    }

    @Override
    public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {

        Assert.notNull(callable, "callable is not null");
        Assert.isTrue(delay >= 0, "delay >= 0");
        Assert.notNull(unit, "unit is not null");

        checkState();

        Worker<V> worker = workerBuilderFactory.newBuilder(callable).schedule(delay, unit).build();

        return offerWorker(worker);
    }

    /**
     * A zero period passes the checks here; initialDelay and period are handed to the builder in
     * the caller's unit.
     */
    @Override
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        Assert.notNull(command, "command is not null");
        Assert.isTrue(initialDelay >= 0, "initialDelay >= 0");
        Assert.isTrue(period >= 0, "period >= 0");
        Assert.notNull(unit, "unit is not null");

        checkState();

        Worker<Object> worker = workerBuilderFactory.newBuilder(command).scheduleAtFixedRate(initialDelay, period, unit).build();

        return offerWorker(worker);
    }

    @Override
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {

        Assert.notNull(command, "command is not null");
        Assert.isTrue(initialDelay >= 0, "initialDelay >= 0");
        Assert.isTrue(delay >= 0, "delay >= 0");
        Assert.notNull(unit, "unit is not null");

        checkState();

        Worker<Object> worker = workerBuilderFactory.newBuilder(command).scheduleWithFixedDelay(initialDelay, delay, unit).build();

        return offerWorker(worker);
    }

    /**
     * An invalid expression throws ParseException from the pre-check below, before any worker
     * exists.
     */
    @Override
    public ScheduledFuture<?> scheduleWithCron(Runnable command, String cronExpression) throws ParseException {

        Assert.notNull(command, "command is not null");
        Assert.hasText(cronExpression, "cronExpression is not empty");

        checkState();

        // 前置校验：如果cron表达式对应的任务将永远不会执行，则抛出异常
        Date nextValidTimeAfter = CronExpressionUtil.getNextValidTimeAfter(cronExpression);
        // Rejects an expression whose next fire time is missing or already behind the clock when
        // this check runs.
        if (nextValidTimeAfter == null || nextValidTimeAfter.getTime() < System.currentTimeMillis()) {
            throw new IllegalArgumentException("表达式[" + cronExpression + "]对应的任务永远不会执行，请检查表达式是否正确");
        }

        Worker<?> worker = workerBuilderFactory.newBuilder(command).scheduleWithCron(cronExpression).build();

        return offerWorker(worker);
    }

    /**
     * Removes this executor from the registry before stopping the dispatcher, so the entry is gone
     * even if the dispatcher shutdown then fails.
     */
    @Override
    public void shutdown() {
        this.registry.unregister(this);
        workerDispatcher.shutdown();
    }

    @Override
    public List<Runnable> shutdownNow() {
        // Same order as shutdown(); the returned list comes straight from the dispatcher.
        this.registry.unregister(this);
        return workerDispatcher.shutdownNow();
    }

    @Override
    public boolean isShutdown() {
        return workerDispatcher.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return workerDispatcher.isTerminated();
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        // A timeout of 0 is rejected here rather than treated as an immediate check.
        Assert.isTrue(timeout > 0, "timeout > 0");
        Assert.notNull(unit, "unit is not null");
        return workerDispatcher.awaitTermination(timeout, unit);
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        Assert.notNull(task, "task is not null");

        checkState();

        // All three submit overloads and execute build an immediate worker the same way and differ
        // only in the builder overload used.
        Worker<T> worker = workerBuilderFactory.newBuilder(task).scheduleImmediately().build();

        return offerWorker(worker);
    }

    @Override
    public <T> Future<T> submit(Runnable task, @Nullable T result) {
        Assert.notNull(task, "task is not null");

        checkState();
        // result may be null and is handed to the builder together with the task.
        Worker<T> worker = workerBuilderFactory.newBuilder(task, result).scheduleImmediately().build();

        return offerWorker(worker);
    }

    @Override
    public Future<?> submit(Runnable task) {
        Assert.notNull(task, "task is not null");

        checkState();
        Worker<?> worker = workerBuilderFactory.newBuilder(task).scheduleImmediately().build();

        return offerWorker(worker);
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) throws InterruptedException {

        // An empty or null collection fails with IllegalArgumentException instead of returning an
        // empty list.
        Assert.notEmpty(tasks, "tasks is not empty");

        checkState();

        // The untimed handler blocks until the latch reaches zero or the thread is interrupted.
        return doInvokeAll(tasks, new WaitUntilInterruptCountdownLatchHandler());
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit)
            throws InterruptedException {
        Assert.notEmpty(tasks, "tasks is not empty");
        Assert.notNull(unit, "unit is not empty");
        Assert.isTrue(timeout > 0, "timeout > 0");

        checkState();

        // The timed handler returns after at most the timeout; unfinished futures are then
        // cancelled and still returned.
        return doInvokeAll(tasks, new WaitTimeoutCountdownLatchHandler(timeout, unit));
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks) throws InterruptedException, ExecutionException {
        Assert.notEmpty(tasks, "tasks is not empty");

        checkState();

        // doInvokeAny raises TimeoutException only when the latch is still above zero after the
        // handler returns, and the untimed handler returns only at zero, so this catch only adapts
        // the checked signature.
        try {
            return doInvokeAny(tasks, new WaitUntilInterruptCountdownLatchHandler());
        } catch (TimeoutException e) {
            // 不可能
            throw new RuntimeException(e);
        }
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        Assert.notEmpty(tasks, "tasks is not empty");
        Assert.isTrue(timeout > 0, "timeout > 0");
        Assert.notNull(unit, "unit is not empty");

        checkState();

        // A TimeoutException here means the latch was still at 1 when the timeout ran out.
        return doInvokeAny(tasks, new WaitTimeoutCountdownLatchHandler(timeout, unit));
    }

    @Override
    public void execute(Runnable command) {
        Assert.notNull(command, "command is not null");

        checkState();

        Worker<?> worker = workerBuilderFactory.newBuilder(command).scheduleImmediately().build();

        // The returned worker is discarded; an interrupt while queueing surfaces as
        // RuntimeException from offerWorker.
        offerWorker(worker);
    }

    /**
     * 执行所有任务，并获取返回的{@link Future}
     * 
     * @param tasks 待执行任务列表，不能为null或empty
     * @param latchHandler {@link CountDownLatch} 处理器，用于控制阻塞
     * @param <T> 任务的结果对象类型
     * @return {@link Future} 列表，保证和输入的tasks顺序一致，长度也一致
     * @exception InterruptedException 在所有任务执行完之前被其他线程打断时抛出该异常
     */
    private <T> List<Future<T>> doInvokeAll(Collection<? extends Callable<T>> tasks, CountdownLatchHandler latchHandler)
            throws InterruptedException {

        // The latch is shared only with the wrappers, so the untimed wait ends once they have
        // counted it down tasks.size() times.
        CountDownLatch countDownLatch = new CountDownLatch(tasks.size());

        Collection<? extends Callable<T>> actualTasks = wrapInvokeAllTasks(tasks, countDownLatch);

        // Futures are created in the order of the wrapped LinkedList, which follows the iteration
        // order of tasks and gives the documented one-to-one order.
        List<Future<T>> futureList = createFutureList(actualTasks);

        try {
            // 等待所有任务执行完成，或等待超时
            latchHandler.execute(countDownLatch);
        } finally {
            // 仍有任务未完成时（超时或被打断），需要在finally块中，手动遍历所有Future，并进行cancel操作
            if (!isAllDone(futureList)) {
                // cancel(true) goes to every future, finished ones included, and a finished Future
                // ignores it; an InterruptedException from the wait still propagates after this.
                cancelAll(futureList);
            }
        }

        return futureList;
    }

    /**
     * Stops at the first unfinished future; an empty list counts as all done.
     */
    private <T> boolean isAllDone(List<Future<T>> futureList) {
        boolean result = true;
        for (Future<T> future : futureList) {
            if (!future.isDone()) {
                result = false;
                break;
            }
        }
        return result;
    }

    private <T> T doInvokeAny(Collection<? extends Callable<T>> tasks, CountdownLatchHandler handler)
            throws InterruptedException, ExecutionException, TimeoutException {

        // A count of 1 means the wait ends at the first countDown by any wrapper.
        CountDownLatch countDownLatch = new CountDownLatch(1);

        // Every wrapper shares this latch and an AtomicInteger that starts at tasks.size().
        Collection<? extends Callable<T>> actualTasks = wrapInvokeAnyTasks(tasks, countDownLatch);

        List<Future<T>> futureList = createFutureList(actualTasks);

        // Holds the most recent ExecutionException seen; a later failure overwrites an earlier
        // one.
        ExecutionException re = null;
        try {

            handler.execute(countDownLatch);

            // When the timed handler expires the count is still 1, and the untimed handler returns
            // only at 0, so this branch is reached only through invokeAny with a timeout.
            if (countDownLatch.getCount() != 0) {
                // 超时
                throw new TimeoutException();
            }

            // 经过CountDownLatch打开后，已认为有任务结束
            boolean isEnd = false;
            // If any wrapper reports success, isEnd makes the loop below keep polling until a
            // future returns normally.
            if (isAnySuccess(actualTasks)) {
                // 成功结束
                isEnd = true;
            }

            // 有任务成功时持续轮询直到取得正常结果；否则取得一个执行异常后抛出
            do {
                // Each pass scans all futures and skips unfinished ones. Without a success, the
                // loop ends after the first pass that recorded an ExecutionException. A pass that
                // finds nothing finished starts again at once, with no wait.
                for (Future<T> future : futureList) {
                    if (!future.isDone()) {
                        continue;
                    }

                    try {
                        T result = future.get();
                        // 没报异常，则是最后的结果
                        return result;
                    } catch (InterruptedException e) {
                        // An interrupt from get() propagates unchanged, and the finally block
                        // still cancels every future.
                        throw e;
                    } catch (ExecutionException e) {
                        re = e;
                    }
                }
            } while (isEnd || re == null);

            // Reached only when no wrapper reported success; rethrows the last recorded failure.
            throw re;
        } finally {
            // Runs on success too, so the remaining tasks are cancelled once one result is
            // returned.
            cancelAll(futureList);
        }
    }

    /**
     * Casts every task, so it accepts only collections built by wrapInvokeAnyTasks, and any other
     * Callable throws ClassCastException; stops at the first success.
     */
    private boolean isAnySuccess(Collection<? extends Callable<?>> tasks) {
        boolean result = false;
        for (Callable<?> task : tasks) {
            if (((InvokeAnyCountDownLatchCallable<?>) task).isSuccess()) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Wraps each task around the shared latch, keeping input order in a LinkedList.
     */
    private <T> Collection<? extends Callable<T>> wrapInvokeAllTasks(Collection<? extends Callable<T>> tasks,
            CountDownLatch countDownLatch) {

        Collection<Callable<T>> resultTasks = Lists.newLinkedList();

        for (Callable<T> task : tasks) {
            InvokeAllCountDownLatchCallable<T> t = new InvokeAllCountDownLatchCallable<>(task, countDownLatch);
            resultTasks.add(t);
        }
        return resultTasks;
    }

    private <T> Collection<? extends Callable<T>> wrapInvokeAnyTasks(Collection<? extends Callable<T>> tasks,
            CountDownLatch countDownLatch) {

        Collection<Callable<T>> resultTasks = Lists.newLinkedList();
        // Starts at the number of tasks, e.g. 3 for three callables, and is handed to every
        // wrapper.
        AtomicInteger remainingCount = new AtomicInteger(tasks.size());
        for (Callable<T> task : tasks) {
            InvokeAnyCountDownLatchCallable<T> tempRs = new InvokeAnyCountDownLatchCallable<>(task, countDownLatch, remainingCount);
            resultTasks.add(tempRs);
        }

        return resultTasks;
    }

    /**
     * 取消所有的Future任务<br>
     * 暂时未处理取消失败的情况
     * 
     * @param futureList Future任务列表
     * @param <T> 任务结果类型
     */
    private <T> void cancelAll(List<Future<T>> futureList) {
        for (Future<T> future : futureList) {
            future.cancel(true);
        }
    }

    /**
     * Uses the Future returned by putWorker rather than the worker, and lets InterruptedException
     * propagate, unlike offerWorker.
     */
    private <T> List<Future<T>> createFutureList(Collection<? extends Callable<T>> tasks) throws InterruptedException {

        List<Future<T>> futureList = Lists.newLinkedList();
        for (Callable<T> task : tasks) {
            // 提交到线程池
            Worker<T> worker = workerBuilderFactory.newBuilder(task).scheduleImmediately().build();

            Future<T> future = workerDispatcher.putWorker(worker);

            futureList.add(future);
        }

        return futureList;
    }

    /**
     * Only a running dispatcher accepts work; every public submission method calls this before
     * building workers.
     */
    private void checkState() {
        if (!workerDispatcher.isRunning()) {
            throw new IllegalStateException("线程池[" + threadPoolName + "]已处于关闭状态，不接受新任务调度");
        }
    }

    /**
     * Ignores the Future putWorker returns and hands back the worker itself as the
     * ScheduledFuture; an interrupt during putWorker becomes a RuntimeException.
     */
    private <V> ScheduledFuture<V> offerWorker(Worker<V> worker) {
        try {
            workerDispatcher.putWorker(worker);
            return worker;
        } catch (InterruptedException e) {
            throw new RuntimeException("向线程池[" + threadPoolName + "]的等待队列中添加新worker时被打断", e);
        }
    }

    /**
     * 创建{@link ThreadExecutor}的实例
     * 
     * @param config 线程池配置器，不能为null
     * @param bootstrap 线程池启动器，不能为null
     * @return 实例对象
     */
    static ThreadExecutor newExecutor(ThreadExecutorConfig config, ThreadExecutorBootstrap bootstrap) {

        Assert.notNull(config, "config is not null");
        Assert.notNull(bootstrap, "bootstrap is not null");

        return new DefaultThreadExecutor(config, bootstrap);
    }

    /**
     * Strategy for how doInvokeAll and doInvokeAny block on their latch.
     */
    private interface CountdownLatchHandler {
        void execute(CountDownLatch countDownLatch) throws InterruptedException;
    }

    private static final class WaitTimeoutCountdownLatchHandler implements CountdownLatchHandler {

        private final long timeout;

        private final TimeUnit unit;

        WaitTimeoutCountdownLatchHandler(long timeout, TimeUnit unit) {
            this.timeout = timeout;
            this.unit = unit;
        }

        @Override
        public void execute(CountDownLatch countDownLatch) throws InterruptedException {
            Assert.notNull(countDownLatch, "latch is not null");
            // The boolean from await is discarded; callers check the latch count or the futures
            // afterwards.
            countDownLatch.await(timeout, unit);
        }
    }

    private static final class WaitUntilInterruptCountdownLatchHandler implements CountdownLatchHandler {

        @Override
        public void execute(CountDownLatch countDownLatch) throws InterruptedException {
            Assert.notNull(countDownLatch, "latch is not null");
            // Blocks with no limit until the count reaches zero or InterruptedException is thrown.
            countDownLatch.await();
        }
    }

}

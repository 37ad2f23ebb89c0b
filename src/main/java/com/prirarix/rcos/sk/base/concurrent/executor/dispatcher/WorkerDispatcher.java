package com.prirarix.rcos.sk.base.concurrent.executor.dispatcher;

import com.prirarix.rcos.sk.base.concurrent.executor.worker.Worker;
import com.prirarix.rcos.sk.base.concurrent.kernel.KernelTaskRunnable;

import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Description: 任务调度者
 */
public interface WorkerDispatcher extends KernelTaskRunnable {

    /**
     * 提交任务
     *
     * @param worker 任务
     * @return 任务对应的ScheduledFuture
     *
     * @throws InterruptedException 并发过程中线程中断异常
     */
    <V> ScheduledFuture<V> putWorker(Worker<V> worker) throws InterruptedException;

    /**
     * 移除指定任务
     *
     * @param worker 任务
     * @return 成功移除返回true，反之，返回false
     */
    boolean removeWorker(Worker<?> worker);

    /**
     * 获取信号量
     * @return Semaphore 信号量
     */
    Semaphore getSemaphore();

    /**
     * 有序关闭调度程序，取消周期性任务，不再接受新任务
     */
    void shutdown();

    /**
     * 立刻停止所有任务，返回尚未开始执行的任务
     *
     * @return 停止后尚未开始的任务
     */
    List<Runnable> shutdownNow();

    /**
     * 检查线程池是否已处于终止状态
     *
     * @return 是返回true, 反之返回false
     */
    @Override
    boolean isTerminated();

    /**
     * 当前调度程序是否处于运行中
     *
     * @return 正在运行中返回true, 反之返回false
     */
    boolean isRunning();

    /**
     * 当前任务分发器是否处于关闭中或关闭状态
     *
     * @return 处于关闭中或关闭状态返回true, 反之返回false
     */
    boolean isShutdown();

    /**
     * awaitTermination 阻塞等待当前调度程序下的所有任务处于执行完毕或者取消状态
     *
     * @param timeout 超时间
     * @param unit TimeUnit 单位
     * @return 所有任务在超时时间内处于取消或执行完毕状态，返回true,
     *                                  超过超时时间仍有线程未结束返回false
     * @throws InterruptedException 线程中断被其他线程中断时抛出
     */
    boolean awaitTermination(long timeout,
            TimeUnit unit) throws InterruptedException;

    /**
     * 获取当前任务调度器中任务工作者数量
     *
     * @return 任务数量
     */
    int getActiveWorkerCount();

    /**
     * 获取当前线程池名称
     *
     * @return 名称
     */
    String getName();

    /**
     * 清空任务
     */
    void clearAllWorkers();
}

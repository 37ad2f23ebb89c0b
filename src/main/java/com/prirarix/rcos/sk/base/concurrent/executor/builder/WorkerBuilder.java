package com.prirarix.rcos.sk.base.concurrent.executor.builder;

import com.prirarix.rcos.sk.base.builder.Builder;
import com.prirarix.rcos.sk.base.concurrent.executor.worker.Worker;

import java.text.ParseException;
import java.util.concurrent.TimeUnit;

/**
 * Description: worker构造器
 *
 * @param <T> 返回值
 */
public interface WorkerBuilder<T> extends Builder<Worker<T>> {

    /**
     * 创建Worker配置构造器
     *
     * @param delay 延时
     * @param unit 延时单元
     * @return Worker构造器
     */
    FinalBuilder<T> schedule(long delay, TimeUnit unit);

    /**
     * 创建Worker构造器，使用固定频率定期执行任务
     *
     * @param initialDelay 首次延时的时间
     * @param period 周期间隔
     * @param unit 时间单位
     * @return Worker构造器
     */
    FinalBuilder<T> scheduleAtFixedRate(long initialDelay, long period, TimeUnit unit);

    /**
     * 创建Worker构造器，使用固定延时定期执行任务
     *
     * @param initialDelay 首次延时的时间
     * @param delay 周期间隔
     * @param unit 时间单位
     * @return Worker构造器
     */
    FinalBuilder<T> scheduleWithFixedDelay(long initialDelay, long delay, TimeUnit unit);

    /**
     * 创建Worker构造器，使用cron表达式定期执行任务
     *
     * @param cronExpression Cron表达式
     * @return Worker构造器
     * @throws ParseException 解析异常
     */
    FinalBuilder<T> scheduleWithCron(String cronExpression) throws ParseException;

    /**
     * 创建Worker构造器
     *
     * <p>
     * 立即执行任务
     * </p>
     *
     * @return Worker构造器
     */
    FinalBuilder<T> scheduleImmediately();

    /**
     * Description: Worker配置终结构造器
     *
     * @param <T> 返回值
     */
    public interface FinalBuilder<T> extends Builder<Worker<T>> {

    }
}

package com.prirarix.rcos.sk.base.concurrent;

import java.text.ParseException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

/**
 * Description: 线程池
 */
public interface ThreadExecutor extends ScheduledExecutorService {

    /**
     * 返回线程池名称
     *
     * @return 线程池名称
     */
    String getThreadPoolName();


    /**
     * 返回最大线程数
     *
     * @return 最大线程数
     */
    int getMaxThreadNum();

    /**
     * 返回最大线程池队列大小
     * 
     * @return 队列大小
     */
    int getQueueSize();

    /**
     * 创建cron任务
     * 
     * @param command 任务
     * @param cronExpression cron表达式
     * @return 定时任务
     * @throws ParseException 表达式不合法
     */
    ScheduledFuture<?> scheduleWithCron(Runnable command, String cronExpression) throws ParseException;

}

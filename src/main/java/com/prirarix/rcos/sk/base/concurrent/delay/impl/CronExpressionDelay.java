/*
 * Recurring delay driven by a Quartz cron expression. The expression is parsed once in a static
 * helper that runs before the superclass constructor and derives the first delay in milliseconds
 * from the system clock. It is parsed again for the field used afterwards. On each refresh the
 * next fire time after the snapshot's wall-clock millis becomes the next gap. When the expression
 * has no later fire time, refresh reports that it should stop.
 */
package com.prirarix.rcos.sk.base.concurrent.delay.impl;

import com.prirarix.rcos.sk.base.time.TimeProvider;

import java.text.ParseException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.quartz.CronExpression;
import org.springframework.util.Assert;

/**
 * Description: 支持CRON表达式的周期性延时器实现类
 * 
 *
 */
public class CronExpressionDelay extends AbstractRefreshableTimeDelay {

    /**
     * Parsed form of the constructor argument, read on every refresh; an invalid expression would
     * already have thrown ParseException from the helper.
     */
    private final CronExpression cronExpression;

    /**
     * 构造函数，初始化参数
     * 
     * @param timeProvider 时间提供者实例，不能为null
     * @param expression cron表达式，不能为null或""
     * @exception ParseException cron表达式无效时抛出
     */
    public CronExpressionDelay(TimeProvider timeProvider, String expression) throws ParseException {
        // The initial delay is computed inside the super() argument because nothing may run before
        // super(); the helper also validates both arguments there.
        super(timeProvider, InnerTemporayHolder.initCronExpression(timeProvider, expression));

        // Parses the expression a second time for the field; it has already parsed successfully in
        // the helper.
        cronExpression = new CronExpression(expression);
    }

    private static final class InnerTemporayHolder {
        /**
         * Asserts throw IllegalArgumentException for a null provider or blank expression, and an
         * invalid expression throws ParseException, all before the superclass constructor runs.
         */
        private static long initCronExpression(TimeProvider timeProvider, String expression) throws ParseException {
            Assert.notNull(timeProvider, "timeProvider is not empty");
            Assert.hasText(expression, "expression is not empty");

            CronExpression cronExpression = new CronExpression(expression);

            // Measured against the system clock through new Date() and System.currentTimeMillis(),
            // not timeProvider. Example: 250 ms past a minute boundary with a per-minute
            // expression gives 59,750 ms, and the superclass rejects a negative result.
            Date now = new Date();
            Date nextTime = cronExpression.getNextValidTimeAfter(now);
            // An expression with no future fire time is rejected here instead of producing a delay
            // that never fires.
            Assert.notNull(nextTime, "expression has no next fire time after now");

            // 下一执行时间点，减去开始计算的时间，得到初始化延时
            return nextTime.getTime() - System.currentTimeMillis();
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected long computeNextDelayNanos(TimeProvider.TimeSnapshot timeSnapshot) {
        // Uses the snapshot's wall-clock millis because cron fire times are calendar instants,
        // while the superclass adds the result to the snapshot's nanoTime.
        final long timeMillis = timeSnapshot.currentTimeMillis();

        Date currentTime = new Date(timeMillis);
        // 下次运行时间
        Date nextTime = cronExpression.getNextValidTimeAfter(currentTime);

        // -1 is negative, which makes refresh() return false and leaves the last scheduling point
        // unchanged.
        if (nextTime == null) {
            return -1;
        }

        // Example: a snapshot at 10,000 ms and a next fire at 12,500 ms give 2,500 ms, returned as
        // 2,500,000,000 ns.
        long millsecond = nextTime.getTime() - timeMillis;
        return TimeUnit.MILLISECONDS.toNanos(millsecond);
    }
}

/*
 * Thin static wrapper around Quartz CronExpression that parses an expression and returns its next
 * fire time after the current system time; the result may be null when there is no later fire
 * time.
 */
package com.prirarix.rcos.sk.base.concurrent.executor;

import java.text.ParseException;
import java.util.Date;

import org.quartz.CronExpression;
import org.springframework.util.Assert;

/**
 * 描述： 用于封装quartz依赖包中提供的CronExpression 类
 *
 */
class CronExpressionUtil {

    /**
     * A blank expression fails the assert with IllegalArgumentException, and an invalid one throws
     * ParseException from the constructor.
     */
    static Date getNextValidTimeAfter(String cronExpression) throws ParseException {
        Assert.hasText(cronExpression, "cron is not empty");
        CronExpression ce = new CronExpression(cronExpression);
        return ce.getNextValidTimeAfter(new Date(System.currentTimeMillis()));
    }

    /**
     * Private, so the utility class cannot be instantiated.
     */
    private CronExpressionUtil() {

    }
}

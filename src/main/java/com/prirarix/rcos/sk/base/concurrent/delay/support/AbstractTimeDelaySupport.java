/*
 * Adapter base that lets an object be queued as a Delayed and checked as Expirable. It forwards
 * compareTo, getDelay and isExpired to one TimeDelay supplied at construction. Two instances
 * compare by their wrapped delays, so ordering follows the wrapped delay's own compareTo.
 */
package com.prirarix.rcos.sk.base.concurrent.delay.support;

import com.prirarix.rcos.sk.base.concurrent.able.Expirable;
import com.prirarix.rcos.sk.base.concurrent.delay.TimeDelay;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

import org.springframework.util.Assert;

/**
 * Description: {@link TimeDelay} 的支持类
 * 
 *
 */
public abstract class AbstractTimeDelaySupport implements Delayed, Expirable {

    /**
     * Wrapped delay; it is private, so subclasses reach it only through the forwarding methods.
     */
    private final TimeDelay timeDelay;

    /**
     * 构造函数，保存指定{@link TimeDelay}对象
     * @param timeDelay 每个实现类各自使用的延时器，不能为null
     */
    protected AbstractTimeDelaySupport(TimeDelay timeDelay) {
        // A null delay fails here with IllegalArgumentException, so every later call can assume it
        // is present.
        Assert.notNull(timeDelay, "delay is not null");
        this.timeDelay = timeDelay;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int compareTo(Delayed o) {
        Assert.notNull(o, "o is not null");
        // The other object must also be a support instance, because the comparison is between the
        // two wrapped delays, not the wrappers.
        Assert.isInstanceOf(AbstractTimeDelaySupport.class, o);

        AbstractTimeDelaySupport that = (AbstractTimeDelaySupport) o;
        // For wrapped AbstractTimeDelay instances this compares their scheduling points, which
        // requires both wrapped delays to be AbstractTimeDelay.
        return timeDelay.compareTo(that.timeDelay);

    }

    /**
     * {@inheritDoc}
     *
     * @param unit 时间单位，不能为null
     * @return 剩余值
     */
    @Override
    public long getDelay(TimeUnit unit) {
        Assert.notNull(unit, "unit is not null");
        // A null unit fails here before delegation, whatever the wrapped implementation.
        return timeDelay.getDelay(unit);
    }

    /**
     * 判断当前的延时任务的静止倒计时已经超时
     * @return <code>true</code> 表示延时时间到，即时间戳到达；
     *          <code>false</code> 表示任务还未超时
     */
    @Override
    public boolean isExpired() {
        // For an AbstractTimeDelay this checks whether the remaining nanoseconds have reached
        // zero.
        return timeDelay.isExpired();
    }

}

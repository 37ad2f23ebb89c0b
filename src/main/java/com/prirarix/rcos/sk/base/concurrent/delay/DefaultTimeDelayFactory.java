package com.prirarix.rcos.sk.base.concurrent.delay;

import com.prirarix.rcos.sk.base.concurrent.delay.impl.CronExpressionDelay;
import com.prirarix.rcos.sk.base.concurrent.delay.impl.FixRateDelay;
import com.prirarix.rcos.sk.base.concurrent.delay.impl.FixedDelayDelay;
import com.prirarix.rcos.sk.base.concurrent.delay.impl.ImmutableTimeDelay;
import com.prirarix.rcos.sk.base.time.TimeProvider;

import java.text.ParseException;
import java.util.concurrent.TimeUnit;

import org.springframework.util.Assert;

/**
 * Creates each kind of time delay over one shared TimeProvider, checking arguments and converting
 * the caller's unit to milliseconds before each constructor call.
 */
class DefaultTimeDelayFactory implements TimeDelayFactory {

    private final TimeProvider timeProvider;


    DefaultTimeDelayFactory(TimeProvider provider) {
        Assert.notNull(provider, "provider is not null");
        this.timeProvider = provider;
    }

    @Override
    public TimeDelay newImmutableTimeDelay(long delayMills) {
        // Takes milliseconds directly, with no range check or unit conversion, unlike the periodic
        // variants.
        return new ImmutableTimeDelay(this.timeProvider, delayMills);
    }

    @Override
    public RefreshableTimeDelay newFixRateDelay(long initialDelayMills, long period, TimeUnit unit) {
        Assert.isTrue(initialDelayMills >= 0, "initialDelayMills >= 0");
        Assert.isTrue(period > 0, "period > 0");
        Assert.notNull(unit, "unit is not null");
        // Both values are converted with unit, so despite its name initialDelayMills is in unit:
        // initial 2 and period 5 in SECONDS give 2000 and 5000 ms; TimeUnit.toMillis saturates at
        // Long.MAX_VALUE on overflow.
        return new FixRateDelay(this.timeProvider, unit.toMillis(initialDelayMills), unit.toMillis(period));
    }

    @Override
    public RefreshableTimeDelay newFixedDelayDelay(long initialDelayMills, long rate, TimeUnit unit) {
        Assert.isTrue(initialDelayMills >= 0, "initialDelayMills >= 0");
        Assert.isTrue(rate > 0, "delay > 0");
        Assert.notNull(unit, "unit is not null");
        return new FixedDelayDelay(this.timeProvider, unit.toMillis(initialDelayMills), unit.toMillis(rate));
    }

    @Override
    public RefreshableTimeDelay newCronDelay(String cronExpression) throws ParseException {
        // hasText rejects null, empty and whitespace-only expressions; a ParseException can come
        // only from the CronExpressionDelay constructor.
        Assert.hasText(cronExpression, "cronExpression is not null");
        return new CronExpressionDelay(this.timeProvider, cronExpression);
    }
}

/*
 * Returns one TimeDelayFactory per TimeProvider, caching each in a WeakHashMap keyed by the
 * provider so repeated builds with an equal provider get the same factory.
 */
package com.prirarix.rcos.sk.base.concurrent.delay;

import com.prirarix.rcos.sk.base.time.TimeProvider;
import com.prirarix.rcos.sk.base.time.TimeProviderFactory;

import java.util.WeakHashMap;

import org.springframework.util.Assert;

/**
 * Description: 用于获取TimeDelayFactory的实例
 */
public class TimeDelayFactoryBuilder {

    /**
     * Held in a static field, so the no-argument build keeps reusing the factory cached under this
     * provider.
     */
    private static final TimeProvider DEFAULT_TIME_PROVIDER = TimeProviderFactory.createDefaultProvider();
    private static final WeakHashMap<TimeProvider, TimeDelayFactory> MAP = new WeakHashMap<>();


    static TimeDelayFactory build(TimeProvider provider) {
        Assert.notNull(provider, "provider is not null");
        TimeDelayFactory factory = MAP.get(provider);
        if (factory != null) {
            return factory;
        }
        // On a cache miss a new factory is created and stored before it is returned.
        DefaultTimeDelayFactory defaultFactory = new DefaultTimeDelayFactory(provider);
        MAP.put(provider, defaultFactory);
        return defaultFactory;
    }

    /**
     * 获取使用默认TimeProvider的TimeDelayFactory
     *
     * @return TimeDelayFactory
     */
    public static TimeDelayFactory build() {
        return build(DEFAULT_TIME_PROVIDER);
    }


    private TimeDelayFactoryBuilder() {
    }
}

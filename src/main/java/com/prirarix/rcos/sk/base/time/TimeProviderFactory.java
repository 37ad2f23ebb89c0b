/*
 * Static holder that gives every caller the same DefaultTimeProvider instance.
 */
package com.prirarix.rcos.sk.base.time;

/**
 * Description: 时间管理工厂类，提供默认时间实例
 */
public class TimeProviderFactory {

    /**
     * Created once when the class is initialised and never replaced.
     */
    private static final DefaultTimeProvider DEFAULT_PROVIDER = new DefaultTimeProvider();

    /**
     * 获取共享的默认时间实例
     * @return 默认时间实例
     */
    public static TimeProvider createDefaultProvider() {
        return DEFAULT_PROVIDER;
    }

    private TimeProviderFactory() {
    }
}

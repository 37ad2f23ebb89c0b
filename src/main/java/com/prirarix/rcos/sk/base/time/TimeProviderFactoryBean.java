/*
 * Spring FactoryBean that hands out the shared provider from TimeProviderFactory as a singleton
 * TimeProvider bean.
 */
package com.prirarix.rcos.sk.base.time;

import org.springframework.beans.factory.FactoryBean;

/**
 * Description: 时间工厂类自动装配单例
 */
public final class TimeProviderFactoryBean implements FactoryBean<TimeProvider> {

    @Override
    public TimeProvider getObject() throws Exception {
        return TimeProviderFactory.createDefaultProvider();
    }

    @Override
    public Class<?> getObjectType() {
        return TimeProvider.class;
    }

    @Override
    public boolean isSingleton() {
        // getObject returns the same instance on every call, so the container may cache it.
        return true;
    }

}

/*
 * Spring registry hook that adds a bean definition for TimeProviderFactoryBean, so the container
 * exposes the shared default TimeProvider as a bean. It acts only during bean definition
 * registration, and its bean factory callback does nothing.
 */
package com.prirarix.rcos.sk.base.time;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.util.Assert;

/**
 * Description: 时间管理工厂类自动装配单例
 */
final class TimeProviderBeanDefinitionRegistryPostProcessor implements BeanDefinitionRegistryPostProcessor {

    @Override
    public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) throws BeansException {
        Assert.notNull(registry, "registry is not null");
        // Registered by class alone under a fixed name; because the class is a FactoryBean,
        // injecting a TimeProvider yields its getObject result.
        registry.registerBeanDefinition("TimeProviderFactoryBean",
                BeanDefinitionBuilder.genericBeanDefinition(TimeProviderFactoryBean.class).getBeanDefinition());
    }

    /**
     * Nothing to change after the bean definitions are loaded.
     */
    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {

    }
}

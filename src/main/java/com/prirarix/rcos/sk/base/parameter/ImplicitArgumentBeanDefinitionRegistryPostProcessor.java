/*
 * Registers a bean named ImplicitArgument, backed by ImplicitArgumentFactoryBean, before Spring
 * creates ordinary beans. This lets the shared implicit-argument instance be injected.
 */
package com.prirarix.rcos.sk.base.parameter;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.util.Assert;

/**
 * Description: 注册隐式传参的bean定义
 */
public final class ImplicitArgumentBeanDefinitionRegistryPostProcessor implements BeanDefinitionRegistryPostProcessor {

    @Override
    public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) throws BeansException {
        Assert.notNull(registry, "registry is not null");

        registry.registerBeanDefinition("ImplicitArgument",
                BeanDefinitionBuilder.genericBeanDefinition(ImplicitArgumentFactoryBean.class).getBeanDefinition());
    }

    /**
     * Left empty: no change to the bean factory is needed once definitions are registered, so the
     * registration above is the whole job.
     */
    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {

    }
}

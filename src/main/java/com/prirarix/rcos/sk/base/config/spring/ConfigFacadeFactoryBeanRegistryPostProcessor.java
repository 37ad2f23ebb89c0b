/*
 * Registers two bean definitions during Spring's bean-definition phase:
 * SkyEnginePropertySourcesPlaceholderConfigurer, which resolves ${...} placeholders from the
 * ConfigFacade, and ConfigFacadeFactoryBean, which exposes the facade as a bean.
 * LoadPropertiesPreInitPhaseInitializer adds it to the context, so it runs before ordinary beans
 * are created. Because the placeholder configurer is itself a BeanFactoryPostProcessor, Spring
 * picks up its new definition and invokes it later in the same post-processing pass.
 * postProcessBeanFactory does nothing.
 */
package com.prirarix.rcos.sk.base.config.spring;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.util.Assert;

/**
 * 
 * Description: 添加某些bean
 *
 */
class ConfigFacadeFactoryBeanRegistryPostProcessor implements BeanDefinitionRegistryPostProcessor {

    /**
     * bean name
     */
    private static final String CONFIG_FACADE_BEAN_NAME = "ConfigFacadeFactoryBean";

    /**
     * bean name
     */
    private static final String PLACE_HOLDER_BEAN_NAME = "SkyEnginePropertySourcesPlaceholderConfigurer";

    @Override
    public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) throws BeansException {
        Assert.notNull(registry, "registry is not null");
        registerConfigPlaceHolder(registry);
        registerConfigFacadeBean(registry);
    }

    private void registerConfigPlaceHolder(BeanDefinitionRegistry registry) {
        BeanDefinition configFacade =
                BeanDefinitionBuilder.genericBeanDefinition(SkyEnginePropertySourcesPlaceholderConfigurer.class)
                        .getBeanDefinition();
        // If a definition with this name already exists, the registry either replaces it or
        // throws, depending on whether it allows overriding.
        registry.registerBeanDefinition(PLACE_HOLDER_BEAN_NAME, configFacade);
    }

    private void registerConfigFacadeBean(BeanDefinitionRegistry registry) {
        BeanDefinition configFacadeFactoryBeanBeanDefinition =
                BeanDefinitionBuilder.genericBeanDefinition(ConfigFacadeFactoryBean.class).getBeanDefinition();
        registry.registerBeanDefinition(CONFIG_FACADE_BEAN_NAME, configFacadeFactoryBeanBeanDefinition);
    }

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
        // empty
    }
}

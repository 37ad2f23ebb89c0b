/*
 * While bean definitions are still being collected, registers the validation post-processor class
 * chosen by the subclass under a generated name. Its specificationCheckerFactory property is
 * pointed at the factory bean name, and the factory's definition is then created or reused so the
 * subclass can add its default checkers. The property is a by-name reference, so it resolves when
 * the post-processor bean is created, and the factory definition may be registered after it.
 * postProcessBeanFactory does nothing.
 */
package com.prirarix.rcos.sk.base.specification.spring;

import com.prirarix.rcos.sk.base.spring.BeanDefinitionUtils;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.util.Assert;

public abstract class AbstractSpecificationBeanDefinitionRegistryPostProcessor implements BeanDefinitionRegistryPostProcessor {
    
    @Override
    public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) throws BeansException {
        Assert.notNull(registry, "registry is not null");
        
        registerBusizMethodSpecificationValidationBeanPostProcessor(registry);
        registeSpecificationCheckerFactory(registry);
    }
    
    private void registeSpecificationCheckerFactory(BeanDefinitionRegistry registry) {
        String specificationCheckerBeanName = getSpecificationCheckerBeanName();
        // The builder registers the factory definition under this name if the registry lacks it,
        // and otherwise reuses the existing one.
        SpecificationCheckerFactoryBuilder specificationCheckerFactoryBuilder = new SpecificationCheckerFactoryBuilder(specificationCheckerBeanName, registry);
        
        fillDefaultSpecChecker(specificationCheckerFactoryBuilder);
    }
    
    private void registerBusizMethodSpecificationValidationBeanPostProcessor(BeanDefinitionRegistry registry) {
        // 注册方法规范验证处理器
        BeanDefinitionUtils.registerBeanWithGeneratedName(registry, getBeanPostProcesserClass())
        .addPropertyReference("specificationCheckerFactory", getSpecificationCheckerBeanName());
    }
    
    /**
     * 填充默认的规范验证器
     * 
     * @param specificationCheckerFactoryBuilder SpecificationCheckFactory构建器
     */
    abstract protected void fillDefaultSpecChecker(SpecificationCheckerFactoryBuilder specificationCheckerFactoryBuilder);
    
    /**
     * Nothing to do here, because all registration happens in postProcessBeanDefinitionRegistry.
     */
    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
        
    }
    
    /**
     * 获取bean对象后置处理器class
     * 
     * @return 用于进行规范验证的bean对象后置处理器class
     */
    abstract protected Class<?> getBeanPostProcesserClass();
    
    /**
     * 获取bean名称
     * 
     * @return SpecificationChecker工厂的bean名称
     */
    abstract protected String getSpecificationCheckerBeanName();

}

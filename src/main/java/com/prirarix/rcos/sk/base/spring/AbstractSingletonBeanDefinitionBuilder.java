/*
 * Ties a builder to exactly one bean definition per bean name in a registry. The constructor
 * registers a generic definition for the given class name only when the name is unused, then reads
 * back whatever the registry holds under that name. When a definition already exists its class
 * name is not compared, so a builder can wrap a definition of another class. build hands out the
 * live registered definition itself, so subclasses edit it in place.
 */
package com.prirarix.rcos.sk.base.spring;

import com.prirarix.rcos.sk.base.builder.Builder;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.ManagedList;
import org.springframework.util.Assert;

/**
 * Description: 单例BeanDefinitionBuilder基类，确保在BeanDefinitionRegistry中只会存在唯一一个其对应的BeanDefinition
 */
public abstract class AbstractSingletonBeanDefinitionBuilder implements Builder<BeanDefinition> {
    
    protected final BeanDefinition beanDefinition;
    
    private final String beanName;
    
    /**
     * 构造单例BeanDefinitionBuilder，如果BeanDefinitionRegistry已经存在指定名称的BeanDefinition，则加载使用；
     * 否则，直接使用BeanDefinitionRegistry注册BeanDefinition，beanClass为该构造函数中beanClassName的对应类。
     * 
     * @param beanName BeanDefinition名称
     * @param beanClassName bean class名称
     * @param registry BeanDefinitionRegistry
     */
    public AbstractSingletonBeanDefinitionBuilder(String beanName, String beanClassName, BeanDefinitionRegistry registry) {
        Assert.hasText(beanName, "beanName is not empty");
        Assert.hasText(beanClassName, "beanClassName is not empty");
        Assert.notNull(registry, "registry is not null");
        
        if (!registry.containsBeanDefinition(beanName)) {
            registry.registerBeanDefinition(beanName, BeanDefinitionBuilder.genericBeanDefinition(beanClassName).getBeanDefinition());
        }
        
        // Reading back from the registry, rather than keeping the newly built definition, makes
        // two builders for one name share the same object.
        this.beanDefinition = registry.getBeanDefinition(beanName);
        this.beanName = beanName;
    }
    
    /**
     * 增加托管列表类型的属性值，若相关属性不存在默认值则使用默认值初始化
     * 
     * @param propertyName 属性名称
     * @param propertyTypeName 集合内元素类型名称
     * @return 对应属性的托管列表
     */
    protected ManagedList<Object> addManagedListIfAbscent(String propertyName, String propertyTypeName) {
        return BeanDefinitionUtils.addManagedListIfAbsent(this.beanDefinition, propertyName, propertyTypeName);
    }
    
    @Override
    public BeanDefinition build() {
        return this.beanDefinition;
    }
    
    public final String getBeanName() {
        return this.beanName;
    }

}

/*
 * Edits the bean definition of a SpecificationCheckerFactory, created on first use or reused from
 * the registry, by adding entries to its methodCheckerList and classCheckerList properties. Each
 * entry is either a checker instance, kept as it is, or a nested bean definition for a checker
 * class that Spring instantiates when it builds the factory. Both fields are the very list objects
 * stored in the definition's property values, so every add shows up in the registry at once, and
 * builders made for the same bean name share the lists.
 */
package com.prirarix.rcos.sk.base.specification.spring;

import com.prirarix.rcos.sk.base.specification.SpecificationCheckerFactory;
import com.prirarix.rcos.sk.base.specification.clazz.ClassSpecificationChecker;
import com.prirarix.rcos.sk.base.specification.method.MethodSpecificationChecker;
import com.prirarix.rcos.sk.base.spring.AbstractSingletonBeanDefinitionBuilder;
import com.prirarix.rcos.sk.base.spring.BeanDefinitionUtils;

import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.ManagedList;
import org.springframework.util.Assert;

public class SpecificationCheckerFactoryBuilder extends AbstractSingletonBeanDefinitionBuilder {
    
    private final ManagedList<Object> methodCheckerList;
    
    private final ManagedList<Object> classCheckerList;
    
    /**
     * 构造SpecificationCheckerFactory BeanDefinition
     * 
     * @param beanName SpecificationCheckerFactory名称
     * @param registry beanDefinition注册器
     */
    public SpecificationCheckerFactoryBuilder(String beanName, BeanDefinitionRegistry registry) {
        super(beanName, SpecificationCheckerFactory.class.getName(), registry);
        
        // If either property already holds a list with another element type name, construction
        // fails with IllegalStateException.
        this.methodCheckerList = super.addManagedListIfAbscent("methodCheckerList", MethodSpecificationChecker.class.getName());
        this.classCheckerList = super.addManagedListIfAbscent("classCheckerList", ClassSpecificationChecker.class.getName());
    }
    
    /**
     * 增加方法检查器引用
     * 
     * @param checker 规范验证器
     */
    public void addMethodChecker(MethodSpecificationChecker checker) {
        Assert.notNull(checker, "checker is not null");
        
        // A checker equal to one already listed raises IllegalStateException instead of being
        // added twice.
        BeanDefinitionUtils.putBeanObjectIfAbsent(methodCheckerList, checker);
    }
    
    /**
     * 增加方法检查器bean class
     * 
     * @param checkerClass 方法检查器bean class
     * @return beanDefinition构建器
     */
    public BeanDefinitionBuilder addMethodCheckerClass(Class<?> checkerClass) {
        Assert.notNull(checkerClass, "checkerClass is not null");
        
        // The returned builder wraps the nested definition just put in the list, so callers can
        // still set its properties. A class whose name is already listed as a definition is
        // rejected.
        return BeanDefinitionUtils.putBeanClassIfAbsent(methodCheckerList, checkerClass);
    }
    
    /**
     * 增加类检查器引用
     * 
     * @param checker 规范验证器
     */
    public void addClassChecker(ClassSpecificationChecker checker) {
        Assert.notNull(checker, "checker is not null");
        
        BeanDefinitionUtils.putBeanObjectIfAbsent(classCheckerList, checker);
    }
    
    /**
     * 增加类检查器bean class
     * 
     * @param checkerClass 类检查器bean class
     */
    public void addClassCheckerClass(Class<?> checkerClass) {
        Assert.notNull(checkerClass, "checkerClass is not null");
        
        // Unlike addMethodCheckerClass, the nested definition's builder is not returned, so its
        // properties cannot be set through this call.
        BeanDefinitionUtils.putBeanClassIfAbsent(classCheckerList, checkerClass);
    }
    
}

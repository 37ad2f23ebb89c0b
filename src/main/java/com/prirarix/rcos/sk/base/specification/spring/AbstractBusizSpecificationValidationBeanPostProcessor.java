/*
 * Checks every bean, before its initialization callbacks, against a class checker and a method
 * checker created from a SpecificationCheckerFactory, then hands the bean back unchanged. The
 * factory setter has to run before the first bean arrives, because the two checker fields are
 * assigned nowhere else. The checked type is the target class behind any AOP proxy, and the
 * subclass decides which classes are skipped. By default only public methods that are not defined
 * in framework classes are checked.
 */
package com.prirarix.rcos.sk.base.specification.spring;

import com.prirarix.rcos.sk.base.specification.SpecificationCheckerFactory;
import com.prirarix.rcos.sk.base.specification.clazz.ClassSpecificationChecker;
import com.prirarix.rcos.sk.base.specification.method.MethodSpecificationChecker;
import com.prirarix.rcos.sk.base.util.ClassUtil;
import com.prirarix.rcos.sk.base.util.MethodUtil;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.springframework.aop.support.AopUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.lang.Nullable;
import org.springframework.util.Assert;

public abstract class AbstractBusizSpecificationValidationBeanPostProcessor implements BeanPostProcessor {
    
    private MethodSpecificationChecker methodChecker;
    
    private ClassSpecificationChecker classChecker;
    
    /**
     * 设置SpecificationCheckerFactory，用于创建SpecificationChecker
     * 
     * @param specificationCheckerFactory 规范验证器工厂
     */
    public void setSpecificationCheckerFactory(SpecificationCheckerFactory specificationCheckerFactory) {
        Assert.notNull(specificationCheckerFactory, "specificationCheckerFactory is not null");
        // Each checker is created once here and then reused for every bean this processor sees.
        this.classChecker = specificationCheckerFactory.createClassChecker();
        this.methodChecker = specificationCheckerFactory.createMethodChecker();
    }
    
    
    @Override
    public Object postProcessBeforeInitialization(Object bean, @Nullable String beanName) throws BeansException {
        Assert.notNull(bean, "bean is not null");
      
        // Unwrapping through AopUtils makes an AOP proxy get checked as the class it wraps, not as
        // the generated proxy class.
        Class<?> beanType = extractTargetBeanType(bean);
        
        if(skipCheck(beanType)) {
            return bean;
        }
        
        classChecker.check(beanType);
        
        for(Method method : ClassUtil.getDeclareMethods(beanType)) {
            if(skipCheck(method)) {
                continue;
            }
          
            methodChecker.check(method);
        }
        
        // The same instance is returned, so validation never replaces or wraps a bean.
        return bean;
    }
    
    /**
     * 从bean中提取目标类型
     * 
     * @param bean spring容器中bean对象
     * @return bean中目标类型
     */
    protected Class<?> extractTargetBeanType(Object bean) {
        return AopUtils.getTargetClass(bean);
    }
    
    /**
     * 是否跳过检查method，默认非public、框架方法跳过
     * 
     * @param method 待检查method
     * @return true，跳过检查；false，不跳过检查
     */
    protected boolean skipCheck(Method method) {
        // Visibility is tested first, so the framework-class lookup only runs for public methods.
        if(!Modifier.isPublic(method.getModifiers())) {
            return true;
        }
        
        return ClassUtil.isFrameworkClass(MethodUtil.getMethodDefinitionClass(method));
    }
    
    /**
     * 是否跳过检查Class
     * 
     * @param clazz 待检查class
     * @return true，跳过检查；false，不跳过检查
     */
    abstract protected boolean skipCheck(Class<?> clazz);
    
}

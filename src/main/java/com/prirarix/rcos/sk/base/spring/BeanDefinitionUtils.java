/*
 * Static helpers that edit Spring bean definitions before beans exist. They add a property only
 * when it is missing, append entries to ManagedList properties while rejecting duplicates, and
 * register definitions under generated or given names. Each add-if-absent helper returns the value
 * actually stored, so callers keep editing the object inside the definition. The duplicate checks
 * differ by entry kind: definitions are matched by identity or class name, references by bean name
 * and plain objects by equals, and each check ignores entries of other kinds.
 */
package com.prirarix.rcos.sk.base.spring;

import com.prirarix.rcos.sk.base.log.Logger;
import com.prirarix.rcos.sk.base.log.LoggerFactory;
import com.prirarix.rcos.sk.base.util.StringUtils;

import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionReaderUtils;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.ManagedList;
import org.springframework.util.Assert;

/**
 * Description: BeanDefinition辅助类
 */
public final class BeanDefinitionUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(BeanDefinitionUtils.class);

    /**
     * Holds only static methods and is never instantiated.
     */
    private BeanDefinitionUtils() {

    }

    /**
     * 如果相关属性不存在默认值则使用默认值初始化，如果已经存在相关属性值，则忽略默认值
     * 
     * @param beanDefinition 待增加属性值的bean定义
     * @param propertyName 属性名称
     * @param defaultPropertyValue 默认属性值，不可空
     * @return 对应属性的值
     */

    public static Object addPropertyIfAbsent(BeanDefinition beanDefinition, String propertyName,
                                             Object defaultPropertyValue) {
        Assert.notNull(beanDefinition, "beanDefinition is not null");
        Assert.hasText(propertyName, "propertyName is not empty");
        Assert.notNull(defaultPropertyValue, "defaultValue is not empty");

        MutablePropertyValues mutablePropertyValues = beanDefinition.getPropertyValues();

        // An existing value wins even when it differs from the default: with size already set to 5
        // and a default of 10, 5 is returned and the definition is left untouched.
        if (mutablePropertyValues.contains(propertyName)) {
            Object value = mutablePropertyValues.get(propertyName);
            return value;
        }

        // The default object itself is stored, so later changes to it are seen through the
        // definition.
        mutablePropertyValues.add(propertyName, defaultPropertyValue);
        return defaultPropertyValue;
    }

    /**
     * 如果相关属性不存在默认值则使用默认值初始化
     * 
     * @param beanDefinition 待增加属性值的bean定义
     * @param propertyName 属性名称
     * @param propertyTypeName 集合内元素类型名称
     * @return 对应属性的托管列表
     */
    public static ManagedList<Object> addManagedListIfAbsent(BeanDefinition beanDefinition, String propertyName,
                                                             String propertyTypeName) {
        Assert.notNull(beanDefinition, "beanDefinition is not null");
        Assert.hasText(propertyName, "propertyName is not empty");
        Assert.hasText(propertyTypeName, "propertyTypeName is not empty");

        MutablePropertyValues mutablePropertyValues = beanDefinition.getPropertyValues();

        if (mutablePropertyValues.contains(propertyName)) {
            Object value = mutablePropertyValues.get(propertyName);
            // A property of the same name that is not a ManagedList fails here with
            // IllegalArgumentException.
            Assert.isInstanceOf(ManagedList.class, value);

            ManagedList<Object> managedList = (ManagedList<Object>) value;

            // Callers that want the same list property must agree on its element type. An existing
            // list typed for ClassSpecificationChecker that is requested as
            // MethodSpecificationChecker throws IllegalStateException.
            Assert.state(StringUtils.equals(propertyTypeName, managedList.getElementTypeName()),
                    "bean定义[" + beanDefinition + "]中的属性[" + propertyName + "]值为[" + managedList.getElementTypeName()
                            + "]类型，其他逻辑要求属性类型为[" + propertyTypeName + "]，请检查框架代码");

            return managedList;
        } else {
            // The new list is stored in the definition before it is returned, so later adds to it
            // change the definition.
            ManagedList managedList = new ManagedList();
            managedList.setElementTypeName(propertyTypeName);
            mutablePropertyValues.add(propertyName, managedList);

            return managedList;
        }
    }

    /**
     * 在BeanDefinition列表中增加BeanDefinition，如果列表中已经存在对应的bean，则抛出异常
     * 
     * @param managedList 待注册bean的列表
     * @param beanDefinition 待注册的bean
     */
    public static void putBeanDefinitionIfAbsent(ManagedList<Object> managedList, BeanDefinition beanDefinition) {
        Assert.notNull(managedList, "managedList is not null");
        Assert.notNull(beanDefinition, "beanDefinition is not null");

        // Only BeanDefinition entries are compared, so instances and references already in the
        // list never block the add.
        for (Object object : managedList) {
            if (!(object instanceof BeanDefinition)) {
                continue;
            }

            BeanDefinition presentBeanDefinition = (BeanDefinition) object;

            // The same definition object, or any other definition with the same bean class name,
            // counts as a duplicate.
            if (beanDefinition == presentBeanDefinition
                    || StringUtils.equals(beanDefinition.getBeanClassName(),
                            presentBeanDefinition.getBeanClassName())) {

                throw new IllegalStateException("bean[" + beanDefinition.getBeanClassName() + "]已经在list中注册");
            }
        }

        managedList.add(beanDefinition);
    }

    /**
     * 在BeanDefinition列表中增加Bean，如果列表中已经存在对应的Bean，则抛出异常
     * 
     * @param managedList 待注册bean的列表
     * @param beanName 待注册bean名称
     */
    public static void putBeanNameIfAbsent(ManagedList<Object> managedList, String beanName) {
        Assert.notNull(managedList, "managedList is not null");
        Assert.hasText(beanName, "beanName is not null");

        for (Object object : managedList) {
            // Only references are compared, by bean name, so a nested definition of that bean's
            // class is not detected.
            if (object instanceof RuntimeBeanReference && StringUtils.equals(beanName, ((RuntimeBeanReference) object).getBeanName())) {
                throw new IllegalStateException("bean[" + beanName + "]已经在list中注册");
            }
        }

        // The list holds a reference by name, so the bean is looked up when the list property is
        // resolved.
        managedList.add(new RuntimeBeanReference(beanName));
    }

    /**
     * 在BeanDefinition列表中增加BeanDefinition，如果列表中已经存在对应的bean，则抛出异常
     * 
     * @param managedList 待注册bean的列表
     * @param beanClass 待注册的bean Class
     * @return 新加入的beanClass对应的beanDefinitionBuilder
     */
    public static BeanDefinitionBuilder putBeanClassIfAbsent(ManagedList<Object> managedList, Class<?> beanClass) {
        Assert.notNull(managedList, "managedList is not null");
        Assert.notNull(beanClass, "beanClass is not null");

        for (Object object : managedList) {
            if (object instanceof BeanDefinition) {
                BeanDefinition beanDefinition = (BeanDefinition) object;
                // Comparison is by fully qualified class name, so a listed checker instance of the
                // same class does not count as a duplicate.
                if (StringUtils.equals(beanDefinition.getBeanClassName(), beanClass.getName())) {
                    throw new IllegalStateException("类[" + beanClass + "]已经在列表中注册");
                }
            }
        }

        BeanDefinitionBuilder beanDefinitionBuilder = BeanDefinitionBuilder.genericBeanDefinition(beanClass);
        // BeanDefinitionBuilder.getBeanDefinition returns the definition the builder holds, so
        // later calls on the returned builder alter this list entry.
        managedList.add(beanDefinitionBuilder.getBeanDefinition());

        return beanDefinitionBuilder;
    }

    /**
     * 在BeanDefinition列表中增加BeanDefinition，如果列表中已经存在对应的bean，则抛出异常
     * 
     * @param managedList 待注册bean的列表
     * @param beanClassName 待注册的bean Class名称
     */
    public static void putBeanClassNameIfAbsent(ManagedList<Object> managedList, String beanClassName) {
        Assert.notNull(managedList, "managedList is not null");
        Assert.hasText(beanClassName, "beanClassName is not null");

        for (Object object : managedList) {
            if (object instanceof BeanDefinition) {
                BeanDefinition beanDefinition = (BeanDefinition) object;
                if (StringUtils.equals(beanDefinition.getBeanClassName(), beanClassName)) {
                    throw new IllegalStateException("类[" + beanClassName + "]已经在列表中注册");
                }
            }
        }

        // Unlike putBeanClassIfAbsent, the builder is discarded, so the added definition can only
        // be changed by finding it in the list.
        BeanDefinitionBuilder beanDefinitionBuilder = BeanDefinitionBuilder.genericBeanDefinition(beanClassName);
        managedList.add(beanDefinitionBuilder.getBeanDefinition());
    }

    /**
     * 在BeanDefinition列表中增加Bean对象，如果列表中已经存在对应的bean，则抛出异常
     * 
     * @param managedList 待注册bean的列表
     * @param beanObject 待注册的bean对象
     */
    public static void putBeanObjectIfAbsent(ManagedList<Object> managedList, Object beanObject) {
        Assert.notNull(managedList, "managedList is not null");
        Assert.notNull(beanObject, "beanObject is not null");

        // Duplicates are found with contains, that is by equals, so an object equal to a listed
        // one is rejected even if it is another instance.
        Assert.state(!managedList.contains(beanObject), "列表中已经存在bean对象[" + beanObject + "]");

        managedList.add(beanObject);
    }

    /**
     * 将BeanDefinition以自动生成的名称注册到指定的BeanDefinitionRegistry
     * 
     * @param registry beanDefinintion注册表
     * @param beanDef 被注册的beanDefinition
     */
    public static void registerBeanWithGeneratedName(BeanDefinitionRegistry registry, BeanDefinition beanDef) {
        Assert.notNull(registry, "registry is not null");
        Assert.notNull(beanDef, "beanDef is not null");

        // Spring derives the name from the bean class name plus a counter not yet used in this
        // registry. Registering class com.x.Foo twice therefore yields com.x.Foo#0 and then
        // com.x.Foo#1.
        String beanName = BeanDefinitionReaderUtils.generateBeanName(beanDef, registry);

        LOGGER.debug("自动生成bean名称, beanName=[{}], registry=[{}], beanDefinition=[{}]", beanName, registry, beanDef);

        registry.registerBeanDefinition(beanName, beanDef);
    }

    /**
     * 将BeanDefinition以自动生成的名称注册到指定的BeanDefinitionRegistry
     * 
     * @param registry beanDefinintion注册表
     * @param beanClassName 被注册的beanClassName
     * @return 新注册的beanClassName对应的beanDefinitionBuilder
     */
    public static BeanDefinitionBuilder registerBeanWithGeneratedName(BeanDefinitionRegistry registry, String beanClassName) {
        Assert.notNull(registry, "registry is not null");
        Assert.hasText(beanClassName, "beanClassName is not null");

        BeanDefinitionBuilder beanDefinitionBuilder = BeanDefinitionBuilder.genericBeanDefinition(beanClassName);
        // The definition is registered before the builder is returned, so changes made through the
        // builder afterwards still reach the registered definition.
        registerBeanWithGeneratedName(registry, beanDefinitionBuilder.getBeanDefinition());

        return beanDefinitionBuilder;
    }

    /**
     * 将BeanDefinition以自动生成的名称注册到指定的BeanDefinitionRegistry
     * 
     * @param registry beanDefinintion注册表
     * @param beanClass 被注册的beanClass
     * @return 新注册的beanClass对应的beanDefinitionBuilder
     */
    public static BeanDefinitionBuilder registerBeanWithGeneratedName(BeanDefinitionRegistry registry, Class<?> beanClass) {
        Assert.notNull(registry, "registry is not null");
        Assert.notNull(beanClass, "beanClass is not null");

        BeanDefinitionBuilder beanDefinitionBuilder = BeanDefinitionBuilder.genericBeanDefinition(beanClass);
        // This works like the class-name overload, except that the class is set directly rather
        // than by name.
        registerBeanWithGeneratedName(registry, beanDefinitionBuilder.getBeanDefinition());

        return beanDefinitionBuilder;
    }

    /**
     * 将指定名称以及指定类型注册到beanDefinitionRegistry
     * 
     * @param registry beanDefinintion注册表
     * @param beanName bean名称
     * @param beanClass bean class
     */
    public static void registerBeanWithDesignatedNameAndClass(BeanDefinitionRegistry registry, String beanName, Class<?> beanClass) {
        Assert.notNull(registry, "registry is not null");
        Assert.hasText(beanName, "beanName is not null");
        Assert.notNull(beanClass, "beanClass is not null");

        BeanDefinitionBuilder beanDefinitionBuilder = BeanDefinitionBuilder.genericBeanDefinition(beanClass);
        // The given name is passed to the registry unchanged. If it is already taken, the registry
        // decides whether to replace the old definition or throw.
        registry.registerBeanDefinition(beanName, beanDefinitionBuilder.getBeanDefinition());
    }

}

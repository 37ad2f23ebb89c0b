/*
 * Checks that two bean classes expose matching JavaBean properties once the ignored names are left
 * out. Both classes must have the same number of remaining properties. Each remaining source
 * property must also exist on the target with exactly the same declared type. Failures come from
 * Spring's Assert as IllegalStateException or IllegalArgumentException, with a message naming the
 * property and both types.
 */
package com.prirarix.rcos.sk.base.test;

import com.google.common.collect.Sets;

import java.beans.PropertyDescriptor;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.BeanUtils;
import org.springframework.util.Assert;

/**
 * Description: 对象属性测试类
 *
 */
public final class BeanPropertiesSameTester {
    
    private final Class<?> fromType;
    
    private final Class<?> toType;
    
    private final Set<String> ignoreProperties;

    /**
     * 构造方法
     * 
     * @param fromType 测试类的类对象，作为数据转换的来源类
     * @param toType 对应数据需要转换到的类的类对象
     * @param ignoreProperties 忽略的属性名称包含的字符串数组
     */
    public BeanPropertiesSameTester(Class<?> fromType, Class<?> toType, String[] ignoreProperties) {

        Assert.notNull(fromType, "fromType is not null");
        Assert.notNull(toType, "toType is not null");
        
        Assert.notNull(ignoreProperties, "ignoreProperties is not null");
        
        this.fromType = fromType;
        
        this.toType = toType;

        // Names go into a set, so duplicates in the array collapse and matching uses exact,
        // case-sensitive property names.
        this.ignoreProperties = Sets.newHashSet(ignoreProperties);
    }

    /**
     * 执行测试
     */
    public void runTest() {
        
        // 对象类型相同不需要进行测试
        if (fromType == toType) {
            return;
        }
        
        // 对象fromType assignable 到toType，属性重名且类型相同，所以不需要测试
        if (toType.isAssignableFrom(fromType)) {
            // The subtype check works in one direction only: a superclass as fromType with its
            // subclass as toType still goes through the full comparison.
            return;
        }
        
        PropertyDescriptor[] fromDescriptors = BeanUtils.getPropertyDescriptors(fromType);
        // Example: with source properties a, b, class and target properties a, c, class, both
        // counts are 3. The name lookup below then fails on b.
        PropertyDescriptor[] targetDescriptors = BeanUtils.getPropertyDescriptors(toType);
        
        // Both counts include the "class" property and leave out the ignored properties.
        Assert.state(countNotIgnored(fromDescriptors) == countNotIgnored(targetDescriptors), 
                "类型[" + fromType + "]和类型[" + toType + "]的属性个数不一致");
        
        Map<String, Class<?>> targetNameClassMap = new HashMap<>();
        for (PropertyDescriptor descriptor : targetDescriptors) {
            // Ignored names stay in this map, which is harmless because they are skipped on the
            // source side and excluded from both counts.
            targetNameClassMap.put(descriptor.getName(), descriptor.getPropertyType());
        }
        
        for (PropertyDescriptor fromDescriptor : fromDescriptors) {
            String propertyName = fromDescriptor.getName();
            
            if (ignoreProperties.contains(propertyName)) {
                continue;
            }
            
            Class<?> targetType = targetNameClassMap.get(propertyName);
            Assert.notNull(targetType, 
                    "属性[" + propertyName + "]在类型[" + fromType + "]中存在，在类型[" + toType + "]中不存在");
            
            // This local shadows the fromType field, which is why the message uses this.fromType
            // for the class.
            Class<?> fromType = fromDescriptor.getPropertyType();
            // Types are compared by identity, so int against Integer, or List against ArrayList,
            // counts as a mismatch.
            Assert.state(targetType == fromType, 
                    "类型[" + this.fromType + "]中的属性[" + propertyName 
                    + "]的类型为[" + fromType + "]，与类型[" + toType + "]中的同名属性的类型[" 
                    + targetType + "]不一致");
        }
    }

    /**
     * Counts the descriptors whose name is not ignored; an empty array gives 0.
     */
    private int countNotIgnored(PropertyDescriptor[] descriptors) {
        int count = 0;
        for (PropertyDescriptor descriptor : descriptors) {
            if (!ignoreProperties.contains(descriptor.getName())) {
                count++;
            }
        }
        return count;
    }
    
}

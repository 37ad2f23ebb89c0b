/*
 * Recognises members that JaCoCo coverage instrumentation adds to classes, so reflection-based
 * tests can skip them.
 */
package com.prirarix.rcos.sk.base.test;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.springframework.util.Assert;

/**
 * Description: jacoco对反射机制影响相关工具类
 *
 */
public class JacocoReflectionDistrubuteUtil {

    /**
     * isJacocoField needs this exact name, while isJacocoMethod accepts any name starting with
     * $jacoco.
     */
    private static final String JACOCO_DATA = "$jacocoData";
    
    /**
     * 判断字段是否为jacoco属性字段
     * 
     * @param field 待判断字段
     * @return 是返回true，否则返回false
     */
    public static boolean isJacocoField(Field field) {
        Assert.notNull(field, "field is not null");
        
        return field.getName().equals(JACOCO_DATA);
    }
    
    /**
     * 判断方法是否为jacoco方法
     * 
     * @param method 待判断方法
     * @return 是返回true，否则返回false
     */
    public static boolean isJacocoMethod(Method method) {
        Assert.notNull(method, "method is not null");
        return method.getName().startsWith("$jacoco");
    }
    
    private JacocoReflectionDistrubuteUtil() {
        
    }
    
}

/*
 * Checks that a method rejects invalid arguments with IllegalArgumentException. Callers add one
 * entry per parameter, in parameter order, each giving a valid value and optionally invalid ones.
 * InvalidDataGenernator expands the entries into rows that each replace one argument with an
 * invalid value. runTest looks the method up by name and parameter types, invokes it once per row,
 * and fails if a row returns normally or throws any other exception.
 */
package com.prirarix.rcos.sk.base.test;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

import org.springframework.lang.Nullable;
import org.springframework.util.Assert;

/**
 * Description: 方法使用null或者等价类测试工具
 *
 */
public class MethodNullArgumentTester {

    private final InvalidDataGenernator dataGenernator = new InvalidDataGenernator();
    
    private final String methodName;
    
    private final Class<?> [] parameterTypeArr;
    
    public MethodNullArgumentTester(String methodName, Class<?> ... parameterTypeArr) {
        Assert.hasText(methodName, "methodName is not empty");
        Assert.notEmpty(parameterTypeArr, "parameterTypeArr is not empty");
        this.methodName = methodName;
        // Copied so later changes to the caller's array do not change which overload is looked up.
        this.parameterTypeArr = Arrays.copyOf(parameterTypeArr, parameterTypeArr.length);
    }
    
    public MethodNullArgumentTester addData(@Nullable Object rightValue) {
        this.dataGenernator.addData(rightValue);
        return this;
    }
    
    public MethodNullArgumentTester addData(@Nullable Object rightValue, @Nullable Object wrongValue, @Nullable Object ... moreWrongValues) {
        this.dataGenernator.addData(rightValue, wrongValue, moreWrongValues);
        return this;
    }
    
    protected List<Object []> genernate() {
        return this.dataGenernator.genernate();
    }
    
    /**
     * 运行测试
     * 
     * @param targetObject 目标对象
     */
    public void runTest(Object targetObject) {
        Assert.notNull(targetObject, "targetObject is not null");
        Assert.hasText(methodName, "methodName is not null");
        
        // For a static method, pass the declaring class through the two-argument overload, since
        // getClass() of a Class object is Class itself.
        runTest(targetObject, targetObject.getClass());
    }
    
    /**
     * 运行测试
     * 
     * @param targetObject 目标对象
     * @param targetClass 目标类型
     */
    public void runTest(Object targetObject, Class<?> targetClass) {
        Assert.notNull(targetObject, "targetObject is not null");
        Assert.notNull(targetClass, "targetClass is not null");
        Assert.hasText(methodName, "methodName is not null");
        
        // Exactly one addData call per parameter is required; e.g. a two-parameter method with
        // three entries fails here.
        Assert.isTrue(dataGenernator.getSize() == parameterTypeArr.length, "参数类型和参数值的数量要匹配");
        
        Method targetMethod = getTargetMethod(targetClass);
        // A Class object may stand in as the receiver only for static methods, where Method.invoke
        // ignores it.
        if (!Modifier.isStatic(targetMethod.getModifiers()) 
                && targetObject instanceof Class) {
            throw new IllegalStateException("方法[" + targetMethod + "]不是静态方法，只能通过对象进行调用");
        }
        
        for (Object [] parameterArr : genernate()) {
            try {
                targetMethod.invoke(targetObject, parameterArr);
                // Reaching here means an invalid row was accepted; the generic catch below wraps
                // this exception in a RuntimeException.
                throw new IllegalStateException("不应该走到这里，方法名：[" + methodName + "]，参数值：[" + Arrays.toString(parameterArr) + "]");
            } catch (InvocationTargetException e) {
                Throwable innerException = e.getTargetException();
                // IllegalArgumentException, which Spring Assert also throws, counts as the
                // expected rejection, and the loop moves on to the next row.
                if (innerException instanceof IllegalArgumentException) {
                    e.getMessage();
                    //不需要处理
                } else if (innerException instanceof RuntimeException) {
                    RuntimeException exception = (RuntimeException) innerException;
                    throw exception;
                } else {
                    throw new RuntimeException(innerException);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
    
    /**
     * Tries declared methods up the superclass chain, private ones included, then falls back to
     * getMethod, which also finds public methods inherited from interfaces.
     */
    private Method getTargetMethod(Class<?> targetClass) {
        try {
            return getDeclaredMethod(targetClass);
        } catch (RuntimeException e) {
            return getMethod(targetClass);
        }
    }
    
    private Method getDeclaredMethod(Class<?> targetClass) {
        Class<?> currentClass = targetClass;
        // The loop ends when getSuperclass returns null, which happens if no class in the chain
        // declares the method.
        while (null != currentClass) {
            try {
                Method method = currentClass.getDeclaredMethod(methodName, parameterTypeArr);
                method.setAccessible(true);
                return method;
            } catch (Exception e) {
                currentClass = currentClass.getSuperclass();
            }
        }
        
        // Reached only when no class declares the method, so this lookup throws, and the
        // RuntimeException sends getTargetMethod to getMethod.
        try {
            return targetClass.getDeclaredMethod(methodName, parameterTypeArr);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    private Method getMethod(Class<?> targetClass) {
        try {
            Method method = targetClass.getMethod(methodName, parameterTypeArr);
            method.setAccessible(true);
            return method;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
}

/*
 * Checks that at most one parameter of a method is assignable to any of the configured types, and
 * throws IllegalStateException listing both type lists otherwise. Zero or one matching parameter
 * passes.
 */
package com.prirarix.rcos.sk.base.specification.method;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Sets;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Set;

import org.springframework.util.Assert;

/**
 * Description: 方法参数类型检测器，确保参数中至多只有一个为给定类型之一<br>
 */

public class MethodParameterTypeChecker extends AbstractMethodSpecificationChecker {

    private final Set<Class<?>> legalParameterTypes;

    /**
     * 构造方法参数类型检测器
     *
     * @param types 类型
     */
    public MethodParameterTypeChecker(Class<?>... types) {
        Assert.notEmpty(types, "types is not empty");
        // Duplicate types collapse in the set, and the set cannot be modified after construction.
        this.legalParameterTypes = Collections.unmodifiableSet(Sets.newHashSet(types));
    }

    @Override
    protected void doCheck(Method method) {
        Class<?>[] parameterTypes = method.getParameterTypes();
        long legalTypeCounter = 0;
        for (Class<?> parameterType : parameterTypes) {
            if (filterType(parameterType)) {
                legalTypeCounter++;
            }
        }

        if (legalTypeCounter > 1) {
            throw new IllegalStateException("方法[" + method
                    + "]的参数只能有一个为如下类型之一：[" + JSON.toJSONString(legalParameterTypes) + "], 当前参数为["
                    + JSON.toJSONString(parameterTypes) + "]");
        }
    }

    private boolean filterType(Class<?> type) {
        for (Class<?> legalType : legalParameterTypes) {
            // Subtypes count as matches. With types {Number}, parameters (Integer, Long, String)
            // give a count of 2 and fail, while a primitive int parameter is not assignable to
            // Number and is not counted.
            if (legalType.isAssignableFrom(type)) {
                return true;
            }
        }
        return false;
    }
}

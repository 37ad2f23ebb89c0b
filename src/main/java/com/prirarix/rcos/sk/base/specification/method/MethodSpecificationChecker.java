package com.prirarix.rcos.sk.base.specification.method;

import java.lang.reflect.Method;

/**
 * Description: 方法规范性检测器
 */

public interface MethodSpecificationChecker {

    /**
     * 方法检测
     *
     * @param method 方法
     * @throws IllegalStateException 状态异常
     */
    void check(Method method) throws IllegalStateException;
}

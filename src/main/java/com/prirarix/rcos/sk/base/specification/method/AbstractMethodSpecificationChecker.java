/*
 * Base for method checkers: check rejects a null method with IllegalArgumentException and passes
 * the rest to doCheck, where subclasses signal a violation by throwing.
 */
package com.prirarix.rcos.sk.base.specification.method;

import java.lang.reflect.Method;

import org.springframework.util.Assert;

/**
 * Description: 抽象的方法规范性检测器
 */

public abstract class AbstractMethodSpecificationChecker implements MethodSpecificationChecker {

    @Override
    public void check(Method method) throws IllegalStateException {
        Assert.notNull(method, "method is not null");
        doCheck(method);
    }

    /**
     * 方法检测
     *
     * @param method 方法
     * @throws IllegalStateException 状态异常
     */
    protected abstract void doCheck(Method method);

}

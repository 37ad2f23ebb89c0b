/*
 * Base for class checkers: check rejects a null class with IllegalArgumentException, then hands
 * the class to the subclass's doCheck.
 */
package com.prirarix.rcos.sk.base.specification.clazz;

import org.springframework.util.Assert;

/**
 * Description: 抽象类规范性校验器
 */

public abstract class AbstractClassSpecificationChecker implements ClassSpecificationChecker {

    @Override
    public void check(Class<?> clazz) throws IllegalStateException {
        Assert.notNull(clazz, "clazz is not null");
        doCheck(clazz);
    }

    /**
     * 进行类的检测
     *
     * @param clazz 类
     */
    protected abstract void doCheck(Class<?> clazz);
}

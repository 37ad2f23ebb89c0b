/*
 * Runs each added method checker on a method, in the order they were added, stopping at the first
 * one that throws.
 */
package com.prirarix.rcos.sk.base.specification.method;

import com.google.common.collect.Lists;

import java.lang.reflect.Method;
import java.util.List;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

/**
 * Description: 方法规范性校验器复合校验器
 */

public class MethodSpecificationCheckerComposite implements MethodSpecificationChecker, InitializingBean {

    private final List<MethodSpecificationChecker> checkerList = Lists.newLinkedList();

    @Override
    public void afterPropertiesSet() throws Exception {
        // Rejects an empty list with IllegalArgumentException at initialisation.
        Assert.notEmpty(checkerList, "method checkerList is not emtpy");
    }

    /**
     * 添加校验对象
     *
     * @param checker 校验对象
     */
    public void addChecker(MethodSpecificationChecker checker) {
        Assert.notNull(checker, "checker is not null");
        checkerList.add(checker);
    }

    @Override
    public void check(Method method) throws IllegalStateException {
        Assert.notNull(method, "method is not null");
        // There is no emptiness test here, so without initialisation an empty composite accepts
        // every method.
        for (MethodSpecificationChecker checker : checkerList) {
            checker.check(method);
        }
    }
}

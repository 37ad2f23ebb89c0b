/*
 * Runs every added class checker on a class, in the order they were added; the first checker that
 * throws stops the rest.
 */
package com.prirarix.rcos.sk.base.specification.clazz;

import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

/**
 * Description: 复合类规范性校验器
 */

public class ClassSpecificationCheckerComposite implements ClassSpecificationChecker, InitializingBean {

    private final List<ClassSpecificationChecker> checkerList = Lists.newLinkedList();

    @Override
    public void afterPropertiesSet() throws Exception {
        // Rejects an empty list with IllegalArgumentException at initialisation.
        Assert.notEmpty(checkerList, "class checkerList is not empty");
    }

    /**
     * 添加校验列表
     *
     * @param checker 校验器
     */
    public void addChecker(ClassSpecificationChecker checker) {
        Assert.notNull(checker, "checker is not null");
        checkerList.add(checker);
    }

    @Override
    public void check(Class<?> clazz) throws IllegalStateException {
        Assert.notNull(clazz, "clazz is not null");
        // Repeats the emptiness test at call time as IllegalStateException, so a composite used
        // without initialisation still fails instead of accepting every class.
        Assert.state(!checkerList.isEmpty(), "checkerList is not empty");
        for (ClassSpecificationChecker checker : checkerList) {
            checker.check(clazz);
        }
    }
}

/*
 * Collects method and class specification checkers through setters into two composite checkers.
 * After property injection, afterPropertiesSet checks that each composite received at least one
 * checker. The create methods then return those same shared composite instances on every call
 * rather than building new ones.
 */
package com.prirarix.rcos.sk.base.specification;

import com.prirarix.rcos.sk.base.specification.clazz.ClassSpecificationChecker;
import com.prirarix.rcos.sk.base.specification.clazz.ClassSpecificationCheckerComposite;
import com.prirarix.rcos.sk.base.specification.method.MethodSpecificationChecker;
import com.prirarix.rcos.sk.base.specification.method.MethodSpecificationCheckerComposite;

import java.util.List;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

/**
 * Description: 规范性校验工厂类
 */

public class SpecificationCheckerFactory implements InitializingBean {

    private final MethodSpecificationCheckerComposite methodChecker = new MethodSpecificationCheckerComposite();

    private final ClassSpecificationCheckerComposite classChecker = new ClassSpecificationCheckerComposite();

    /**
     * 设置方法校验器
     *
     * @param methodCheckerList 方法校验列表
     */
    public void setMethodCheckerList(List<MethodSpecificationChecker> methodCheckerList) {
        // Each call appends, so calling a setter twice keeps the checkers from both lists,
        // duplicates included. An empty or null list fails with IllegalArgumentException.
        Assert.notEmpty(methodCheckerList, "methodCheckerList is not empty");
        for (MethodSpecificationChecker checker : methodCheckerList) {
            methodChecker.addChecker(checker);
        }
    }

    /**
     * 设置类校验器
     *
     * @param classCheckerList 校验列表
     */
    public void setClassCheckerList(List<ClassSpecificationChecker> classCheckerList) {
        Assert.notEmpty(classCheckerList, "classCheckerList is not empty");
        for (ClassSpecificationChecker checker : classCheckerList) {
            classChecker.addChecker(checker);
        }
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // The method composite is verified first, so when both are empty the error names the
        // method list.
        methodChecker.afterPropertiesSet();
        classChecker.afterPropertiesSet();
    }

    /**
     * 构造类的校验器
     *
     * @return 类校验器
     */
    public ClassSpecificationChecker createClassChecker() {
        return classChecker;
    }

    /**
     * 构造方法校验器
     *
     * @return 方法校验器
     */
    public MethodSpecificationChecker createMethodChecker() {
        return methodChecker;
    }
}

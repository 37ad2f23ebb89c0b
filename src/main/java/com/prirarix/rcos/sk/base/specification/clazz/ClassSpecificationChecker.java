package com.prirarix.rcos.sk.base.specification.clazz;

/**
 * Description: 类规范性校验器
 */

public interface ClassSpecificationChecker {

    /**
     * 类的检测
     *
     * @param clazz 类
     * @throws IllegalStateException 状态异常
     */
    void check(Class<?> clazz) throws IllegalStateException;
}

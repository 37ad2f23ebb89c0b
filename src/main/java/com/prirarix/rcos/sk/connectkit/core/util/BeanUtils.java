/*
 * Copies matching bean properties from one object onto another through a generated cglib
 * BeanCopier.
 */
package com.prirarix.rcos.sk.connectkit.core.util;

import org.springframework.cglib.beans.BeanCopier;
import org.springframework.util.Assert;

/**
 * Description: 对象工具
 *
 */
public final class BeanUtils {

    private BeanUtils() {
    }

    /**
     * 对象复制
     * @param source 源对象
     * @param target 目标对象
     */
    public static void copyProperties(Object source, Object target) {
        Assert.notNull(source, "source cannot be null");
        Assert.notNull(target, "target cannot be null");
        // With the converter off, a property is copied only when its name and type match between
        // the source getter and the target setter.
        BeanCopier beanCopier = BeanCopier.create(source.getClass(), target.getClass(), false);
        beanCopier.copy(source, target, null);
    }
}

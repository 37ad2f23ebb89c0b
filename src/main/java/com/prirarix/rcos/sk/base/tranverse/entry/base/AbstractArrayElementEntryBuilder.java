/*
 * Specialises element building for arrays: the component type comes from the parent entry's array
 * class, and checkType rejects anything that is not an array.
 */
package com.prirarix.rcos.sk.base.tranverse.entry.base;

import org.springframework.util.Assert;

/**
 * 描述: 数组元素条目构建器
 */
public abstract class AbstractArrayElementEntryBuilder extends AbstractIteratorSupportElementEntryBuilder{

    /**
     * 构造函数
     *
     * @param currentSplitInfo 父条目
     */
    protected AbstractArrayElementEntryBuilder(AbstractTraverseEntry currentSplitInfo) {
        super(currentSplitInfo);
    }

    @Override
    protected final Class<?> resolveComponentType() {
        // For example, String[] gives String and int[][] gives int[].
        return parentEntry.getType().getComponentType();
    }

    @Override
    protected final void checkType(Class<?> type) {
        Assert.isTrue(type.isArray(), "type must be array");
    }
}

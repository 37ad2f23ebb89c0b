package com.prirarix.rcos.sk.base.tranverse.entry.value;

import com.prirarix.rcos.sk.base.tranverse.entry.base.AbstractTraverseEntry;

import org.springframework.util.Assert;

/**
 * Description: Iterable子条目
 */
class IterableElementEntry extends AbstractIteratorSupportElementValueEntry {

    /**
     * 构造函数
     *
     * @param parentEntry   父层查询条目
     * @param index 条目在Iterable中的下标
     * @param componentType    该字段表示的类的基类
     * @param value  条目对应的字段值
     */
    IterableElementEntry(AbstractTraverseEntry parentEntry, int index, Class<?> componentType, Object value) {
        // The index is the position in iteration order, counted from 0. It is not a list index for
        // unordered collections.
        super(parentEntry, String.valueOf(index), componentType, value);

        Assert.isTrue(index >= 0, "elementIndex >= 0");
    }
}

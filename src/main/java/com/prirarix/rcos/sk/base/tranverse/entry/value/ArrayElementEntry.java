package com.prirarix.rcos.sk.base.tranverse.entry.value;

import com.prirarix.rcos.sk.base.tranverse.entry.base.AbstractTraverseEntry;

import org.springframework.util.Assert;

/**
 * Description: 数组子条目
 */
class ArrayElementEntry extends AbstractIteratorSupportElementValueEntry {

    /**
     * 构造函数
     *
     * @param parentEntry   父层查询条目
     * @param arrayIndex 条目在数组中的下标
     * @param componentType    该字段表示的类的基类
     * @param value  条目对应的字段值
     */
    ArrayElementEntry(AbstractTraverseEntry parentEntry, int arrayIndex, Class<?> componentType, Object value) {
        // The index becomes a string name here, so the non-negative check below runs only after
        // the base constructor.
        super(parentEntry, String.valueOf(arrayIndex), componentType, value);

        Assert.isTrue(arrayIndex >= 0, "arrayIndex >= 0");
    }
}

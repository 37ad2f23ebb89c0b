/*
 * Base for the child entries that each hold one element of an array, an Iterable or a Map. It
 * keeps the element's position or key as text alongside the element's value. It names the entry by
 * wrapping that text in square brackets.
 */
package com.prirarix.rcos.sk.base.tranverse.entry.value;

import com.prirarix.rcos.sk.base.tranverse.entry.base.AbstractIteratorSupportElementEntry;
import com.prirarix.rcos.sk.base.tranverse.entry.base.AbstractTraverseEntry;

import org.springframework.util.Assert;

/**
 * Description: 迭代器支持的查询条目基类
 */
abstract class AbstractIteratorSupportElementValueEntry extends AbstractIteratorSupportElementEntry {

    /**
     * Array or Iterable position as decimal text, or a map key turned into text; it must contain
     * non-whitespace characters.
     */
    private final String elementIndex;

    /**
     * 构造函数
     *
     * @param parentEntry 父层查询条目
     * @param elementIndex 条目在某个集合中的下标
     * @param componentType 该字段表示的类的基类
     * @param value 条目对应的字段值
     */
    AbstractIteratorSupportElementValueEntry(AbstractTraverseEntry parentEntry, String elementIndex,
                                           Class<?> componentType, Object value) {
        super(parentEntry, componentType);

        Assert.notNull(componentType, "componentType is not null");
        Assert.hasText(elementIndex, "elementIndex is not empty");

        this.elementIndex = elementIndex;
        super.setValue(value);
    }

    @Override
    protected String getEntryName() {
        // Position 3 gives "[3]", and map key "name" gives "[name]".
        return "[" + elementIndex + "]";
    }
}

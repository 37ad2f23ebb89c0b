package com.prirarix.rcos.sk.base.tranverse.entry.value;

import com.prirarix.rcos.sk.base.tranverse.entry.base.AbstractTraverseEntry;

/**
 * Description: Map类型映射数据子条目
 */
class MapValueElementEntry extends AbstractIteratorSupportElementValueEntry {

    /**
     * 构造函数
     *
     * @param parentEntry   父层查询条目
     * @param key key
     * @param componentType    该字段表示的类的基类
     * @param value  条目对应的字段值
     */
    MapValueElementEntry(AbstractTraverseEntry parentEntry, String key, Class<?> componentType, Object value) {
        // No non-negative check is needed here. The key string only has to pass the base hasText
        // check.
        super(parentEntry, key, componentType, value);
    }
}

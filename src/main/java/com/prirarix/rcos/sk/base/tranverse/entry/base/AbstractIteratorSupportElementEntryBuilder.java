/*
 * Template for builders of element entries: internalBuild resolves the component type through the
 * subclass, then either returns no entries for an atomic type the subclass wants skipped or
 * delegates to buildResultList with that type. Subclasses supply the component type, the skip
 * choice and the list building.
 */
package com.prirarix.rcos.sk.base.tranverse.entry.base;

import com.google.common.collect.Lists;
import com.prirarix.rcos.sk.base.tranverse.TraverseEntry;
import com.prirarix.rcos.sk.base.tranverse.util.APIFieldTypeUtil;

import java.util.List;

/**
 * 描述: 可迭代元素条目构建器
 *
 */
public abstract class AbstractIteratorSupportElementEntryBuilder extends AbstractTraverseEntryBuilder{

    /**
     * 构造函数
     *
     * @param currentSplitInfo 父条目
     */
    protected AbstractIteratorSupportElementEntryBuilder(AbstractTraverseEntry currentSplitInfo) {
        super(currentSplitInfo);
    }
    
    @Override
    protected final List<TraverseEntry> internalBuild() {
        Class<?> componentType = resolveComponentType();
        // Both conditions must hold: an atomic component type is still expanded when
        // isSkipAtomicType returns false.
        if(APIFieldTypeUtil.isAtomicType(componentType) && isSkipAtomicType()) {
            // A new mutable empty list rather than a shared one.
            return Lists.newLinkedList();
        }
        
        return buildResultList(componentType);
    }
    
    /**
     * Receives the component type already resolved by resolveComponentType.
     */
    protected abstract List<TraverseEntry> buildResultList(Class<?> componentType);
    
    /**
     * 解析类型
     * @return 可迭代的类型
     */
    protected abstract Class<?> resolveComponentType();
    
    /**
     * 判断是否略过原子类型
     * @return true略过；否则，false
     */
    protected abstract boolean isSkipAtomicType();
}

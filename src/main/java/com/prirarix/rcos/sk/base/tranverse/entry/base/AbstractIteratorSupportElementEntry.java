/*
 * Entry for one element of an array, Iterable or map, whose type is the component type the builder
 * resolved. Elements carry no annotations, and the generic type is the plain element class, so any
 * type arguments of the elements are not kept. Equality only considers other element entries.
 */
package com.prirarix.rcos.sk.base.tranverse.entry.base;

import com.prirarix.rcos.sk.base.tranverse.TraverseEntry;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import org.springframework.util.Assert;

/**
 * 描述: 可迭代遍历的实体
 *
 */
public abstract class AbstractIteratorSupportElementEntry extends AbstractTraverseEntry{

    /**
     * 当前元素所属类别,为列表或数组的component的类型
     */
    protected final Class<?> elementType;
    /**
     * 构造函数
     *
     * @param currentSplitInfo 父条目
     * @param componentType 元素类型
     */
    protected AbstractIteratorSupportElementEntry(AbstractTraverseEntry currentSplitInfo, Class<?> componentType) {
        super(currentSplitInfo);
        Assert.notNull(componentType, "componentType is not null");
        this.elementType = componentType;
    }
    
    @Override
    public final Class<?> getType() {
        return elementType;
    }

    @Override
    public final Type getGenernicType() {
        return elementType;
    }

    @Override
    public final Annotation[] getAnnotations() {
        // A fresh empty array on each call, since elements have no declaration to carry
        // annotations.
        return new Annotation[0];
    }
    
    @Override
    public final boolean isEqualEntry(TraverseEntry target) {
        Assert.notNull(target, "entry is not null");
        // Bean field and method parameter entries always give false here, even though those
        // classes compare themselves to element entries by type and value.
        if(target instanceof AbstractIteratorSupportElementEntry) {
            if(getType() != target.getType()) {
                return false;
            }
            return isValueEquals(target);
        }
        return false;
    }
}

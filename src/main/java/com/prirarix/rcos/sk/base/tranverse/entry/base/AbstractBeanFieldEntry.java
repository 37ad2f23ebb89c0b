/*
 * A traversal entry backed by a reflected field, whose type, generic type and annotations all come
 * from that field. One constructor attaches the entry under a parent; the other sets a value
 * directly and first checks that the value fits the field type. isEqualEntry matches other field
 * entries by field and value, element entries by type and value, and never matches method
 * parameter entries.
 */
package com.prirarix.rcos.sk.base.tranverse.entry.base;

import com.prirarix.rcos.sk.base.tranverse.TraverseEntry;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Type;

import org.springframework.lang.Nullable;
import org.springframework.util.Assert;

/**
 * 描述: Bean属性条目抽象类
 *
 */
public abstract class AbstractBeanFieldEntry extends AbstractTraverseEntry{

    /**
     * 当前属性字段
     */
    protected final Field beanField;
    /**
     * 构造函数
     *
     * @param currentSplitInfo 父条目
     * @param beanField 字段属性描述对象
     */
    protected AbstractBeanFieldEntry(AbstractTraverseEntry currentSplitInfo, Field beanField) {
        super(currentSplitInfo);
        Assert.notNull(beanField, "beanField is not null");
        this.beanField = beanField;
    }

    /**
     * 构造方法
     * @param beanField 字段属性描述对象
     * @param value 字段属性值
     */
    protected AbstractBeanFieldEntry(Field beanField, @Nullable Object value) {
        Assert.notNull(beanField, "beanField is not null");
        // Primitive fields skip the check because a boxed value, e.g. Integer 5 for an int field,
        // is not an instance of int.class.
        if(value != null && !beanField.getType().isPrimitive()) {
            Assert.isInstanceOf(beanField.getType(), value);
        }
        this.beanField = beanField;
        // The value is stored only after the type check has passed.
        super.setValue(value);
    }

    @Override
    public final Class<?> getType() {
        return beanField.getType();
    }

    @Override
    public final Type getGenernicType() {
        return beanField.getGenericType();
    }

    @Override
    public final Annotation[] getAnnotations() {
        return beanField.getAnnotations();
    }

    @Override
    public final boolean isEqualEntry(TraverseEntry target) {
        Assert.notNull(target, "entry is not null");
        if(target instanceof AbstractBeanFieldEntry) {
            AbstractBeanFieldEntry beanFieldTarget = (AbstractBeanFieldEntry)target;
            // Field equality covers declaring class, name and type, so the same field read from
            // two beans still needs the value comparison below.
            if(!beanField.equals(beanFieldTarget.beanField)) {
                return false;
            }
            return isValueEquals(beanFieldTarget);
        } else if(target instanceof AbstractIteratorSupportElementEntry) {
            if(getType() != target.getType()) {
                return false;
            }
            return isValueEquals(target);
        } else if(target instanceof AbstractMethodParameterEntry) {
            return false;
        } else {
            // Any other entry subclass ends here with an exception, so a new entry kind has to be
            // handled in this chain.
            throw new UnsupportedOperationException("未知的entry类型， entry=" + target.getClass());
        }
    }
}

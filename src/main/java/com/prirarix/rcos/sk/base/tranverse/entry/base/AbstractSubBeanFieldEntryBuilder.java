/*
 * Builds child entries for the instance fields of a bean-typed parent entry, handing each field to
 * a creator supplied by the subclass. The parent's runtime class is preferred over its declared
 * type, so fields added by a subclass value are visited too. checkType is called from the base
 * constructor and rejects atomic, array and Iterable parent types, which are left to the element
 * builders.
 */
package com.prirarix.rcos.sk.base.tranverse.entry.base;

import com.prirarix.rcos.sk.base.tranverse.TraverseEntry;
import com.prirarix.rcos.sk.base.tranverse.util.APIFieldTypeUtil;

import java.lang.reflect.Proxy;
import java.util.List;

import org.springframework.util.Assert;

public abstract class AbstractSubBeanFieldEntryBuilder extends AbstractTraverseEntryBuilder {

    /**
     * Maps one field to one child entry; it is fixed at construction and used on every build.
     */
    private final BeanFieldEntryUtil.NewTraverseEntryCreator creator;

    protected AbstractSubBeanFieldEntryBuilder(AbstractTraverseEntry parentEntry,
                                               BeanFieldEntryUtil.NewTraverseEntryCreator creator) {
        super(parentEntry);
        Assert.notNull(creator, "creator is not null");
        this.creator = creator;
    }

    @Override
    protected final List<TraverseEntry> internalBuild() {
        return BeanFieldEntryUtil.buildBeanFieldEntryList(this.resolveParentType(), this.creator);
    }

    /**
     * Uses the runtime class of the value when present, except for proxies, which fall back to the declared type.
     */
    private Class<?> resolveParentType() {
        Object value = this.parentEntry.getValue();
        if (value == null) {
            return this.parentEntry.getType();
        }

        // A JDK dynamic proxy's class is generated and does not carry the bean's fields, so the
        // declared type is used instead.
        if (!Proxy.isProxyClass(value.getClass())) {
            return value.getClass();
        }

        return this.parentEntry.getType();
    }

    /**
     * This runs inside the base constructor before this.creator is assigned, so it must not read
     * subclass fields.
     */
    @Override
    public final void checkType(Class<?> type) {
        Assert.notNull(type, "type is not null");
        Assert.isTrue(!APIFieldTypeUtil.isAtomicType(type), "type不能是原子类型");
        Assert.isTrue(!type.isArray(), "type不能为数组");
        Assert.isTrue(!Iterable.class.isAssignableFrom(type), "type不能是迭代器类型");
    }


}

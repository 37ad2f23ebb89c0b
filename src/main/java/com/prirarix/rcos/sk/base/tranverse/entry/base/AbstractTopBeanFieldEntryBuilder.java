/*
 * Starting builder that turns every instance field of a fixed bean class into a root entry through
 * a creator supplied by the subclass. Unlike the sub-field builder it has no parent entry and no
 * value, and it works only from the declared class, which must not be an atomic type.
 */
package com.prirarix.rcos.sk.base.tranverse.entry.base;

import com.prirarix.rcos.sk.base.tranverse.TraverseEntry;
import com.prirarix.rcos.sk.base.tranverse.entry.TraverseEntryBuilder;
import com.prirarix.rcos.sk.base.tranverse.util.APIFieldTypeUtil;

import java.util.List;

import org.springframework.util.Assert;

public abstract class AbstractTopBeanFieldEntryBuilder implements TraverseEntryBuilder {

    protected final Class<?> beanType;

    private BeanFieldEntryUtil.NewTraverseEntryCreator creator;

    protected AbstractTopBeanFieldEntryBuilder(Class<?> beanType,
                                               BeanFieldEntryUtil.NewTraverseEntryCreator creator) {
        Assert.notNull(beanType, "beanType is not null");
        Assert.isTrue(!APIFieldTypeUtil.isAtomicType(beanType),  "Bean类型不能为框架定义的原子类型");
        Assert.notNull(creator, "creator is not null");
        this.beanType = beanType;
        this.creator = creator;
    }

    @Override
    public TraverseEntry[] build() {
        // Each call reflects over the class again and asks the creator anew; nothing is cached
        // between builds.
        List<TraverseEntry> traverseEntryList = BeanFieldEntryUtil.buildBeanFieldEntryList(this.beanType,
                this.creator);
        return traverseEntryList.toArray(new TraverseEntry[traverseEntryList.size()]);

    }


}

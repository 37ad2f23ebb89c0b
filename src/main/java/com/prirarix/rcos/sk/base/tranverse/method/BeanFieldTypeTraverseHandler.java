/*
 * Traverses the field types of a bean class, with entries built by a
 * BeanTypeTraverseEntryBuilderFactory; because the content check always passes, descent depends
 * only on the base handler's type rules.
 */
package com.prirarix.rcos.sk.base.tranverse.method;

import com.prirarix.rcos.sk.base.tranverse.TraverseEntry;
import com.prirarix.rcos.sk.base.tranverse.entry.type.BeanTypeTraverseEntryBuilderFactory;

/**
 * 遍历 bean 字段类型的处理类
 */
public class BeanFieldTypeTraverseHandler extends AbstractTranverseHandler {

    /**
     * 构造方法
     *
     * @param beanClass bean 类
     */
    public BeanFieldTypeTraverseHandler(Class<?> beanClass) {
        super(new BeanTypeTraverseEntryBuilderFactory(beanClass));
    }

    @Override
    protected boolean checkEntryContent(TraverseEntry entry) {
        // 检查通过，所有遍历实体需要继续深层遍历
        return true;
    }
}

package com.prirarix.rcos.sk.base.tranverse.entry.type;

public class BeanTypeTraverseEntryBuilderFactory extends AbstractTypeTraverseEntryBuilderFactory {

    public BeanTypeTraverseEntryBuilderFactory(Class<?> beanType) {
        super(new TopBeanFieldTypeEntryBuilder(beanType));
    }
}

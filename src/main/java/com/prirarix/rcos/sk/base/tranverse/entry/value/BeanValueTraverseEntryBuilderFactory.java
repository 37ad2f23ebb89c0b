package com.prirarix.rcos.sk.base.tranverse.entry.value;

/**
 * Description: Bean类型的扩充子条目创建者的创建者
 */
public class BeanValueTraverseEntryBuilderFactory extends AbstractValueEntryBuilderFactory {

    /**
     * 构造函数
     *
     * @param beanClass Bean的类型
     * @param beanValue Bean的值
     */
    public BeanValueTraverseEntryBuilderFactory(Class<?> beanClass, Object beanValue) {
        // The top builder reads the fields of beanValue. Nested levels come from
        // newSubEntryBuilder.
        super(new TopBeanFieldValueEntryBuilder(beanClass, beanValue));
    }
}

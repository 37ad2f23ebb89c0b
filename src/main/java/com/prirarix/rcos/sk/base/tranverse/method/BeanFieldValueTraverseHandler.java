package com.prirarix.rcos.sk.base.tranverse.method;

import com.prirarix.rcos.sk.base.tranverse.TraverseEntry;
import com.prirarix.rcos.sk.base.tranverse.entry.value.BeanValueTraverseEntryBuilderFactory;

/**
 * 遍历 bean 字段值的处理类
 */
public class BeanFieldValueTraverseHandler extends AbstractTranverseHandler {

    /**
     * 构造方法
     *
     * @param beanClass bean 类
     * @param beanInstance bean 实例
     */
    public BeanFieldValueTraverseHandler(Class<?> beanClass, Object beanInstance) {
        super(new BeanValueTraverseEntryBuilderFactory(beanClass, beanInstance));
    }

    /**
     * A null value has no fields to read, so descent stops there. The null entry itself has
     * already been passed to the visitor.
     */
    @Override
    protected boolean checkEntryContent(TraverseEntry entry) {
        // 若对象为 null，则不继续深层遍历
        return entry.getValue() != null;
    }
}

/*
 * Walks an object graph breadth-first from a root bean and hands one entry per non-static field to
 * a visitor. The queue is seeded with the root's fields, each polled entry is visited, and then,
 * unless its value is null or an atomic API type, that value's fields (or for an array, the fields
 * of each non-null element) are enqueued with the entry as parent. Values already returned by the
 * queue are skipped, so shared or cyclic references are expanded only once. Field values are read
 * through getters when entries are enqueued, and their exceptions propagate out of tranverse.
 */
package com.prirarix.rcos.sk.base.tranverse.bean;

import com.prirarix.rcos.sk.base.tranverse.BeanFieldVisitor;
import com.prirarix.rcos.sk.base.tranverse.util.APIFieldTypeUtil;

import java.lang.reflect.Array;

import org.springframework.util.Assert;

/**
 * 
 * Description: Bean的属性遍历处理器
 * 
 * Bean的属性遍历入口
 */
public final class BeanFieldTranverseHandler {

    /**
     * 待遍历属性入队队列
     */
    private final BeanFieldTranverseQueue beanEntryQueue = new BeanFieldTranverseQueue();

    /**
     * 根Bean的Class
     */
    private final Class<?> rootBeanType;
    
    /**
     * 根Bean
     */
    private final Object rootBeanValue;
    
    /**
     * Private so that instances only come from newInstance, which rejects a null type or bean
     * before the queue ever sees them.
     */
    private BeanFieldTranverseHandler(Class<?> beanType, Object bean) {
        this.rootBeanType = beanType;
        this.rootBeanValue = bean;
    }
    /**
     * 对根Bean进行广度遍历
     * @param visitor Bean的属性访问器
     * @throws Exception 处理器访问Bean属性时可能抛出的异常
     */
    public void tranverse(BeanFieldVisitor visitor) throws Exception {
        Assert.notNull(visitor, "visitor is not null");
        // Root fields are enqueued without a parent, so their entries start every field chain.
        prepareTranverseRoot();
        
        for(;;) {
            // A null from poll means the queue is empty; poll has already dropped entries whose
            // value object was seen before, so the loop ends even on cyclic graphs.
            BeanTranverseEntry beanEntry = beanEntryQueue.poll();
            if(beanEntry == null) {
                break;
            }

            // The visitor sees an entry before its children are enqueued, so a parent field is
            // always visited before any of its sub-fields.
            visitor.visit(beanEntry);
            if(!shouldVisitSubFields(beanEntry)) {
                continue;
            }
            prepareTranverseSubFields(beanEntry);
        }
    }
    
    /**
     * 准备遍历当前节点的子字段
     * @param parentEntry 当前遍历节点
     * @throws Exception 
     */
    private void prepareTranverseSubFields(BeanTranverseEntry parentEntry) throws Exception {
        Class<?> fieldType = parentEntry.getFieldType();
        Object fieldValue = parentEntry.getFieldValue();
        // For non-arrays the declared field type, not the runtime class of the value, decides
        // which fields are enqueued.
        if(!fieldType.isArray()) {
            // 非数组情况，直接将子字段入队
            beanEntryQueue.offer(fieldType, fieldValue, parentEntry);
        } else {
            // 对数组需要遍历数组值
            Class<?> componentType = fieldType.getComponentType();
            // Each element is enqueued under the array entry itself, so an element's field chain
            // reads like "students.name" with no index; null elements are skipped because the
            // queue requires a non-null bean.
            for(int i = 0; i < Array.getLength(fieldValue); i++) {
                Object value = Array.get(fieldValue, i);
                if(value != null) {
                    beanEntryQueue.offer(componentType, value, parentEntry);
                }
            }
        }
    }
    /**
     * 判断是否应该访问子字段。值为null或为<code>{@link APIFieldTypeUtil}</code>认定的原子API字段时不再继续访问
     * @param beanEntry 当前遍历的字段
     */
    private boolean shouldVisitSubFields(BeanTranverseEntry beanEntry) {
        // A null value has no fields to read, and the queue would reject it anyway.
        if(beanEntry.getFieldValue() == null) {
            return false;
        }
        
        return !APIFieldTypeUtil.isAtomicAPIFieldType(beanEntry.getFieldType());
    }
    /**
     * 准备对根对象进行遍历
     * @throws Exception
     */
    private void prepareTranverseRoot() throws Exception {
        beanEntryQueue.offer(rootBeanType, rootBeanValue);
    }
    
    /**
     * 获取处理器
     * @param beanType 根Bean的Class
     * @param bean 根Bean
     */
    public static BeanFieldTranverseHandler newInstance(Class<?> beanType, Object bean) {
        Assert.notNull(bean, "bean is not null");
        Assert.notNull(beanType, "beanType is not null");
        
        return new BeanFieldTranverseHandler(beanType, bean);
    }
}

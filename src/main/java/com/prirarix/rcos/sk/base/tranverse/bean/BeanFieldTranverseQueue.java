package com.prirarix.rcos.sk.base.tranverse.bean;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.prirarix.rcos.sk.base.tranverse.util.APIFieldTypeUtil;
import com.prirarix.rcos.sk.base.tranverse.util.ReflectionUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Queue;
import java.util.Set;

import org.springframework.util.Assert;

/**
 * 
 * Description: 属性队列
 * 
 * Bean属性出入队、去重的队列，采用set集合对已出队的属性值进行去重
 */
public class BeanFieldTranverseQueue {
    
    /**
     * 元素容器
     */
    private final Queue<BeanTranverseEntry> queue;
    
    /**
     * 已出队的bean的属性的值集合
     */
    private final Set<Object> processedObjectSet;

    /**
     * 无参构造函数
     */
    public BeanFieldTranverseQueue() {
        // A FIFO LinkedList makes the traversal breadth-first: all fields of one level come out
        // before their children.
        this.queue = Lists.newLinkedList();
        // Identity, not equals: only the same object reached again counts as processed.
        this.processedObjectSet = Sets.newIdentityHashSet();
    }
    /**
     * 入队一个Bean的所有子字段
     * @param beanType bean的类型
     * @param beanValue bean的属性值
     * @throws Exception 入队操作可能会抛出的异常
     */
    public void offer(Class<?> beanType, Object beanValue) throws Exception {
        Assert.notNull(beanType, "beanType is not null");
        Assert.notNull(beanValue, "beanValue is not null");
        for(Field field : ReflectionUtil.getAllDeclaredFields(beanType)) {
            // Static fields belong to the class, not the bean value, so they are never queued.
            if(Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            // The entry constructor calls the field's getter at once. Getter side effects and
            // exceptions happen at offer time, not at poll time.
            queue.offer(new BeanTranverseEntry(beanType, field, beanValue));
        }
    }

    /**
     * 入队一个Bean的所有子字段
     * @param beanType bean的类型
     * @param beanValue bean的属性值
     * @param parentBeanEntry 父字段的<code>{@link BeanTranverseEntry}</code>对象
     * @throws Exception 入队操作可能会抛出的异常
     */
    public void offer(Class<?> beanType, Object beanValue, BeanTranverseEntry parentBeanEntry) throws Exception {
        Assert.notNull(beanType, "beanType is not null");
        Assert.notNull(beanValue, "beanValue is not null");
        Assert.notNull(parentBeanEntry, "parent is not null");
        for(Field field : ReflectionUtil.getAllDeclaredFields(beanType)) {
            if(Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            queue.offer(new BeanTranverseEntry(beanType, field, beanValue, parentBeanEntry));
        }
    }
    
    /**
     * 获取当前待处理的<code>{@link BeanTranverseEntry}</code>对象
     */
    public BeanTranverseEntry poll() {
        for(;;) {
            BeanTranverseEntry beanTranverseEntry = queue.poll();
            // 队列为空，返回null,表示队列已为空
            if(beanTranverseEntry == null) {
                return null;
            }
            Object fieldValue = beanTranverseEntry.getFieldValue();
            // Null values are never put into the set, so every null-valued entry is returned,
            // however many there are.
            if(fieldValue == null) {
                // 无字段值，属于正常对象
                return beanTranverseEntry;
            }
            // Atomic values have no sub-fields to expand, so they are always returned. For other
            // values, add returns false when the object was already returned once; this entry is
            // then dropped and the visitor never sees it.
            if(APIFieldTypeUtil.isAtomicAPIFieldType(beanTranverseEntry.getFieldType()) || processedObjectSet.add(fieldValue)) {
                // 如果能正常插入processedObjectSet,说明新字段值不存在，插入成功
                return beanTranverseEntry;
            }
            // 字段值已处理过，跳过该字段，继续出队下一个字段
        }
    }
}

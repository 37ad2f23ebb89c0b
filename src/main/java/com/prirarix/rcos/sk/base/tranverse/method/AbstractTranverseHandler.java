/*
 * Walks a set of traverse entries breadth-first and hands each entry to a visitor. The subclass's
 * factory builds the starting entries. For any entry that passes the descent rules, the factory
 * also builds its child entries, which go to the tail of a FIFO queue. Before a polled entry is
 * visited, the circular-reference detector decides whether it was already seen, and seen entries
 * are skipped without a visit. The queue and the detector are instance fields, so calls on one
 * handler share them, and the detector is reset only when the queue runs empty.
 */
package com.prirarix.rcos.sk.base.tranverse.method;

import com.prirarix.rcos.sk.base.tranverse.TranverseEntryVisitor;
import com.prirarix.rcos.sk.base.tranverse.TraverseEntry;
import com.prirarix.rcos.sk.base.tranverse.entry.TraverseEntryBuilder;
import com.prirarix.rcos.sk.base.tranverse.entry.TraverseEntryBuilderFactory;
import com.prirarix.rcos.sk.base.tranverse.util.APIFieldTypeUtil;

import java.util.Map;

import org.springframework.util.Assert;

/**
 * 作用于处理遍历对象的处理者
 * 按广度优先顺序遍历实体，并将每个实体交给访问者处理。
 * 遍历实体的构建由子类提供的工厂负责。
 */
abstract class AbstractTranverseHandler {

    /**
     * 需要遍历的实体队列，需要处理的遍历实体会加入此队列中。
     */
    private final MethodParameterTraverseQueue queue = new MethodParameterTraverseQueue();

    /**
     * 已经遍历过的实体记录，用于避免循环引用导致的重复遍历。
     */
    private final CircularReferenceDetecter hasVisitedSet = new CircularReferenceDetecter();

    /**
     * 每个子类可以设置不同的工厂类来负责构建遍历实体
     */
    private final TraverseEntryBuilderFactory factory;

    protected AbstractTranverseHandler(TraverseEntryBuilderFactory factory) {
        Assert.notNull(factory, "factory is not null");
        this.factory = factory;
    }

    /**
     * Runs until the queue is drained; an exception from the factory or the visitor ends the loop
     * and reaches the caller.
     */
    public void tranverse(TranverseEntryVisitor visitor) throws Exception {
        Assert.notNull(visitor, "visitor is not null");

        TraverseEntryBuilder builder = factory.newInitEntryBuilder();
        queue.offer(builder.build());

        while (true) {
            // 终止条件，当队列为空时，表示所有需要遍历的实体都已经遍历完成了
            TraverseEntry entry = queue.poll();
            if (entry == null) {
                // 清除访问记录
                hasVisitedSet.clear();
                return;
            }

            // 已经遍历过的实体不会被继续遍历了，所以不需要重复处理了。
            if (hasVisitedSet.isEntryVisited(entry)) {
                continue;
            }

            // 遍历当前实体
            visitor.visit(entry);

            // 根据规则，判断是否需要遍历当前实体的下级实体
            if (!shouldVisitSubFields(entry)) {
                continue;
            }

            // 开始准备需要遍历的下级实体，并等待合适的实际遍历
            prepareTranverseSubFields(entry);
        }
    }

    /**
     * 准备需要遍历的下级实体，并等待合适的实际遍历
     *
     * @param entry 上级实体信息
     */
    private void prepareTranverseSubFields(TraverseEntry entry) {
        // 需要根据子类实体创建器，构建子对象实体类信息。
        TraverseEntryBuilder builder = factory.newSubEntryBuilder(entry);
        // Children are appended after everything already queued, so all entries of one depth are
        // visited before any entry of the next depth.
        queue.offer(builder.build());
    }


    /**
     * 判断的规则
     * 实体内容检查不通过的不遍历。
     * 基础类型不遍历。
     * 数组、可迭代的类型、映射的类型需要遍历其下级实体。
     * 原子类型不遍历。
     * 只有自定义DTO类型才遍历其属性，其他类型不遍历。
     *
     * @param entry 属性
     * @return true需要深度，否则不深入
     */
    private boolean shouldVisitSubFields(TraverseEntry entry) {
        // Order matters: arrays, Iterables and Maps descend before the atomic check runs, and only
        // a type that is neither atomic nor in the project package falls through to false. For
        // example, String passes the first four checks and stops at the atomic check.
        Class<?> fieldType;
        if (!checkEntryContent(entry)) {
            return false;
        }

        fieldType = entry.getType();

        if (fieldType.isPrimitive()) {
            return false;
        }

        if (fieldType.isArray()) {
            return true;
        }

        if (Iterable.class.isAssignableFrom(fieldType)) {
            return true;
        }

        if (Map.class.isAssignableFrom(fieldType)) {
            return true;
        }

        if (APIFieldTypeUtil.isAtomicType(fieldType)) {
            return false;
        }

        return APIFieldTypeUtil.isCustomDtoType(fieldType);

    }

    /**
     * 检查实体内容状态，判断是否开启进一步遍历该实体封装的子对象
     *
     * @param entry 需要检查的实体信息
     * @return true: 当前需要进一步遍历子对象; false: 当前不需要继续遍历
     */
    protected abstract boolean checkEntryContent(TraverseEntry entry);


}

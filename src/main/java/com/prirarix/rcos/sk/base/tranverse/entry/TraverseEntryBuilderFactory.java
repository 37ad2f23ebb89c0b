package com.prirarix.rcos.sk.base.tranverse.entry;

import com.prirarix.rcos.sk.base.tranverse.TraverseEntry;

/**
 * 描述: 程序遍历条目构建工厂
 * 1. newInitEntryBuilder用于提供程序入口条目的创建器；
 * 2. newSubEntryBuilder用于提供指定父条目的子条目创建器
 *
 */
public interface TraverseEntryBuilderFactory {

    /**
     * 获取程序入口条目创建器
     */
    TraverseEntryBuilder newInitEntryBuilder();

    /**
     * 获取程序子级条目创建器
     * @param parentEntry 父级条目
     */
    TraverseEntryBuilder newSubEntryBuilder(TraverseEntry parentEntry);
}

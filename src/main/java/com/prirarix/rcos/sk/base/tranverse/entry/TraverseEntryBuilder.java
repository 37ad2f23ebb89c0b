package com.prirarix.rcos.sk.base.tranverse.entry;

import com.prirarix.rcos.sk.base.builder.Builder;
import com.prirarix.rcos.sk.base.tranverse.TraverseEntry;

/**
 * 描述: 程序遍历条目构建接口，构建得到遍历条目数组
 *
 */
public interface TraverseEntryBuilder extends Builder<TraverseEntry[]>{

}

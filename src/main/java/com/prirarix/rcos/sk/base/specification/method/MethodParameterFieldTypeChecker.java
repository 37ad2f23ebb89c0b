/*
 * Fails with IllegalStateException, naming the entry's chain, when a visited parameter entry has a
 * primitive type; an int field fails, an Integer field passes.
 */
package com.prirarix.rcos.sk.base.specification.method;

import com.prirarix.rcos.sk.base.tranverse.TraverseEntry;

import org.springframework.util.Assert;

/**
 * Description: 方法参数字段的类型检车
 */

public class MethodParameterFieldTypeChecker extends AbstractMethodParameterFieldTraverseChecker {

    @Override
    protected void processField(TraverseEntry entry) {
        Assert.state(!entry.getType().isPrimitive(), "请求参数中的字段[" + entry.toEntryNameChain() + "]不能是基本类型");
    }
}

/*
 * Adds two rules on Size attributes after the base type check: min must be zero or more, and min
 * must not exceed max.
 */
package com.prirarix.rcos.sk.base.validation.checker.impl;

import com.prirarix.rcos.sk.base.annotation.Size;
import com.prirarix.rcos.sk.base.tranverse.TraverseEntry;

import org.springframework.util.Assert;

/**
 * Description: 大小检查范围 {@link Size}
 *
 */
public class SizeAnnotationConfigChecker extends AbstractValidationAnnotationConfigChecker<Size> {

    @Override
    protected void doCustomCheck(Size size, TraverseEntry entry) {
        int min = size.min();
        Assert.state(min >= 0, "请求参数中的字段[" + entry.toEntryNameChain() + "]" + "的min不能小于0，" + "当前min=[" + min + "]");

        int max = size.max();
        // Equal bounds pass, so min=3 with max=3 is allowed, while min=5 with max=2 throws
        // IllegalStateException listing both values.
        Assert.state(min <= max,
                "请求参数中的字段[" + entry.toEntryNameChain() + "]" + "的min不能大于max，" + "当前min=[" + min + "], " + "当前max=[" + max
                        + "]");
    }

    @Override
    public Class<Size> getSupportType() {
        return Size.class;
    }
}

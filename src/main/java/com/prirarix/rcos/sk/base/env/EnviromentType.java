/*
 * Lists the three environment kinds, each carrying a lowercase label string returned by getLabel.
 */
package com.prirarix.rcos.sk.base.env;

import org.springframework.util.Assert;

/**
 * 
 * Description: 环境类型
 */
public enum EnviromentType {

    /**
     * 开发环境
     */
    DEVELOP("develop"),

    /**
     * 测试环境
     */
    TEST("test"),

    /**
     * 线上环境
     */
    PRODUCT("product");

    private final String label;

    private EnviromentType(String label) {
        // Runs once per constant, and each constant passes a non-blank literal.
        Assert.hasText(label, "label is not blank");

        this.label = label;
    }

    public String getLabel() {
        return label;
    }

}

/*
 * Builds a component scan pattern by joining a base package and further elements with dots, adding
 * a dot only when the text does not already end in one. For example,
 * newBuilder("com.a").append("b").append("*") gives com.a.b.*, and
 * newBuilder("com.a.").append("b") gives com.a.b.
 */
package com.prirarix.rcos.sk.base.spring;

import com.prirarix.rcos.sk.base.builder.Builder;

import org.springframework.util.Assert;

/**
 * Description: 用于构建组件扫描路径
 */
public class ScanPathBuilder implements Builder<String> {
    
    private static final char SPLIT = '.';
    
    private final StringBuilder innerBuilder = new StringBuilder();
    
    private ScanPathBuilder(String basePackage) {
        innerBuilder.append(basePackage);
    }
    
    /**
     * 增加可与前一元素使用点(.)进行分割的扫描路径，元素可包含特殊字符（*等），用于路径的扩展
     * 
     * @param element 路径元素
     * @return 流式调用的扫描路径构建器
     */
    public ScanPathBuilder append(String element) {
        Assert.hasText(element, "element is not empty");
        if (shouldAppendDot()) {
            this.innerBuilder.append(SPLIT);
        }
        
        this.innerBuilder.append(element);
        
        return this;
    }
    
    @Override
    public String build() {
        return this.innerBuilder.toString();
    }
    
    private boolean shouldAppendDot() {
        int length = this.innerBuilder.length();
        // The buffer is never empty here, because newBuilder and append both require non-blank
        // text, so length - 1 is always a valid index.
        return this.innerBuilder.charAt(length - 1) != SPLIT;
    }
    
    /**
     * 构造扫描路径构建器
     * 
     * @param basePackage 基础包名
     * @return 扫描路径构建器
     */
    public static ScanPathBuilder newBuilder(String basePackage) {
        Assert.hasText(basePackage, "basePackage is not empty");
        
        return new ScanPathBuilder(basePackage);
    }
    
}

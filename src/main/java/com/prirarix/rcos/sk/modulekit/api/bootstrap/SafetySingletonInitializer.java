/*
 * Contract for a safeInit step run while singletons are initialized, whose implementations must
 * tolerate being invoked more than once.
 */
package com.prirarix.rcos.sk.modulekit.api.bootstrap;

/**
 * Description: 定义某些需要在Singleton初始化时需保证安全性的方法
 * 安全性系指：触发方无需保证该方法是可重入的，实现方需保证其实现是安全（可重入）的
 */
public interface SafetySingletonInitializer {

    int FRAMEWORK_PRECEDENCE = 0;

    int BUSINESS_PRECEDENCE = 10000;

    /**
    * 安全性初始化
    */
    void safeInit();
}

/*
 * Owns the one DefaultImplicitArgument for the whole process. Per-thread state lives inside it,
 * and init and clear act only on the calling thread.
 */
package com.prirarix.rcos.sk.base.parameter;

public class ImplicitArgumentHolder {

    private static final DefaultImplicitArgument SINGLETON = new DefaultImplicitArgument();

    /**
     * 获取单例
     *
     * @return 单例
     */
    public static ImplicitArgument singleton() {
        return SINGLETON;
    }

    /**
     * 初始化上下文管理
     */
    public static void init() {
        SINGLETON.init();
    }

    /**
     * 清空上下文管理
     */
    public static void clear() {
        SINGLETON.clear();
    }

}

/*
 * Couples an Invoker with a lifecycle: export starts publishing it and unexport stops it.
 */
package com.prirarix.rcos.sk.connectkit.core.protocol;

public interface Exporter<T> {

    /**
     * 获取关联的invoker
     *
     * @return Invoker
     */
    Invoker<T> getInvoker();

    /**
     * 启动导出
     */
    void export();

    /**
     * 取消导出
     */
    void unexport();
}

package com.prirarix.rcos.sk.base.concurrent.kernel.monitor;

/**
 * Description: 监控处理
 */
public interface KernelMonitorHandler {
    /**
     * 执行监控处理
     */
    void execute();
}

package com.prirarix.rcos.sk.connectkit.core.support.threadpool;

import java.util.concurrent.ExecutorService;

/**
 * Description: 线程池获取工厂定义
 *
 */
public interface ExecutorFactory {

    /**
     * 根据名称获取线程池对象
     * @param name 线程池名称，为空不合法
     * @return 返回有效 ExecutorService 对象
     */
    ExecutorService getExecutor(String name);

}

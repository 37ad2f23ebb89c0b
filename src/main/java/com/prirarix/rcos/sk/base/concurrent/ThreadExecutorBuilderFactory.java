package com.prirarix.rcos.sk.base.concurrent;

/**
 * Description: 线程池工厂接口 <br>
 * 注意：
 * 1、实现类请不要实现InitializingBean、DisposableBean
 */
interface ThreadExecutorBuilderFactory {

    /**
     * ThreadExecutors loads one instance through the JDK service loader.
     */
    ThreadExecutorBuilder newBuilder(String threadPoolName);

}

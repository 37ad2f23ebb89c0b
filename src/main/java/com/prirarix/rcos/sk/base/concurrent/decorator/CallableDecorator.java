package com.prirarix.rcos.sk.base.concurrent.decorator;

import java.util.concurrent.Callable;

/**
 * Description: 用于将callable类型的任务进行装饰的接口，实现类可提供将任务调用者的上下文信息传递给任务执行者的能力
 */
public interface CallableDecorator {

    /**
     * 装饰目标接口，此接口获取的目标可由多个线程同时使用、请保证线程安全
     * @param target callable
     * @param <V> target返回值类型
     * @return 被装饰后的目标接口，一般会生成并返回一个新的Callable，其中保留目标callable的调用
     */
    <V> Callable<V> decorate(Callable<V> target);
}

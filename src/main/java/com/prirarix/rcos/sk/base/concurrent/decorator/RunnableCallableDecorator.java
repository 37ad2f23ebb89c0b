package com.prirarix.rcos.sk.base.concurrent.decorator;

/**
 * Description: Runnable、Callable装饰以实现多线程上下文传递的接口
 */
public interface RunnableCallableDecorator extends RunnableDecorator, CallableDecorator {
}

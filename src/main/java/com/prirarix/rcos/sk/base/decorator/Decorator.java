package com.prirarix.rcos.sk.base.decorator;

/**
 * Description: 装饰器
 */
public interface Decorator<T> {

    /**
     * 
     * Description: 装饰对象
     * @param t 原始对象
     * @return 增强后的对象
     */
    T decorate(T t);
}

package com.prirarix.rcos.sk.base.lazy.supplier;

/**
 * Description: 不抛出受检异常的提供者
 *
 * @param <T> 提供的对象类型
 */
public interface NoExceptionSupplier<T> {

    /**
     * 提供对象
     *
     * @return 对象
     */
    T get();
}

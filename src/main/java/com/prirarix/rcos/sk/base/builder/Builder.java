package com.prirarix.rcos.sk.base.builder;

/**
 * Description: 构建器
 */
public interface Builder<T> {

    /**
     * 构建对象
     *
     * @return 构建的对象
     */
    T build();
}

package com.prirarix.rcos.sk.base.wrapper;

/**
 * 包装类基本接口
 *
 */
@SuppressWarnings("AbbreviationAsWordInName")
public interface CommonWrapper<T> {

    /**
     * 解包
     * @return 内部包含的对象
     */
    T unwrap();
}

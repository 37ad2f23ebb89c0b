package com.prirarix.rcos.sk.base.parameter;

import java.io.Serializable;

import org.springframework.lang.Nullable;

/**
 * Description: 可更可写的隐式传参接口
 */
public interface WritableImplicitArgument extends ImplicitArgument {

    /**
     * 将参数的key-value值都更新到上下文变量中，前提是上下文对应的key值没被占用
     *
     * @param key 变量key
     * @param value 变量值
     * @throws IllegalArgumentException 如果key的值已存在
     */
    void putIfAbscent(String key, Serializable value);

    /**
     * 删除指定的key对应的值
     *
     * @param key 变量key
     * @param <T> 返回值类型
     * @return 变量移除的值
     */
    @Nullable
    <T extends Serializable> T remove(String key);

}

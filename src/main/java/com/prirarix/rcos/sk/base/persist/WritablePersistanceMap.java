package com.prirarix.rcos.sk.base.persist;

import java.io.Serializable;

/**
 * Description: 可写的可持久化 map
 */
public interface WritablePersistanceMap extends PersistanceMap {

    /**
     * 写入值
     *
     * @param key 键
     * @param value 值
     * @return 原来的值
     */
    Serializable put(String key, Serializable value);

    /**
     * 删除值
     *
     * @param key 键
     * @return 被删除的值, 不存在时为 null
     */
    Serializable remove(String key);
}

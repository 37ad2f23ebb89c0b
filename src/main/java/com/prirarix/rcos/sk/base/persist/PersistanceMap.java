package com.prirarix.rcos.sk.base.persist;

import java.io.Serializable;

/**
 * Description: 只读的可持久化 map, 可以转成快照字符串
 */
public interface PersistanceMap {

    /**
     * 获取值
     *
     * @param key 键
     * @return 值, 不存在时为 null
     */
    Serializable get(String key);

    /**
     * 生成快照字符串, 可由 PersistanceMapFactory.restoreFromString 还原
     *
     * @return 快照字符串
     */
    String snapshotToString();
}

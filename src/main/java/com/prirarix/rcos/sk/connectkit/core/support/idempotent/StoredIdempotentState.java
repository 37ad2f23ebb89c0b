package com.prirarix.rcos.sk.connectkit.core.support.idempotent;

/**
 * Description: 存储幂等对象的状态
 *
 */
public enum StoredIdempotentState {
    /**
     * 开始
     */
    PROCESSING,
    /**
     * 执行完毕
     */
    COMPLETED;
}
